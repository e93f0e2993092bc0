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
    /** model */
    protected M f_115290_;
    /** layers */
    public final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    protected LivingEntityRenderer(M model) {
        this.f_115290_ = model;
    }

    /** addLayer */
    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    /** render: poses the model, then runs every layer */
    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffer, int light) {
        f_115290_.m_6973_(entity, 0f, 0f, 0f, 0f, 0f);
        pose.m_85836_();
        for (RenderLayer<T, M> layer : f_115291_) {
            layer.m_6494_(pose, buffer, light, entity, 0f, 0f, partialTick, 0f, 0f, 0f);
        }
        pose.m_85849_();
    }
}
