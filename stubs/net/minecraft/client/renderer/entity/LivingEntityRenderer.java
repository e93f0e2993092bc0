// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.Entity;

public abstract class LivingEntityRenderer<T extends Entity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    public final List<RenderLayer<T, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(M model) {
        this.model = model;
    }

    /** addLayer */
    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M m_7200_() {
        return model;
    }

    /** render: poses the model, then runs every layer */
    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int light) {
        // Minecraft also draws the body here and feeds real limb and head angles; this stub runs
        // only the layers, with zeros.
        model.m_6973_(entity, 0f, 0f, 0f, 0f, 0f);
        pose.m_85836_();
        for (RenderLayer<T, M> layer : layers) {
            layer.m_6494_(pose, buffer, light, entity, 0f, 0f, partialTick, 0f, 0f, 0f);
        }
        pose.m_85849_();
    }
}
