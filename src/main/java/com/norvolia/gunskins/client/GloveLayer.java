/*
 * A render layer that draws each player's worn gloves, looked up in ClientGloves by UUID, over
 * both arms of the player model. renderSide fetches the baked glove model for the glove type, skin
 * and arm width. It selects the "right" or "left" bone, passes the arm to m_104315_ and draws the
 * bone with a texture from textureFor and a tint from colorFor. Missing models or bones and each
 * new draw combination are logged once per key until clearLog.
 */
package com.norvolia.gunskins.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.norvolia.gunskins.gloves.Gloves;
import com.norvolia.gunskins.gloves.WornGloves;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class GloveLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private static final Set<String> LOGGED = new HashSet<>();

    public GloveLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffer, int light, AbstractClientPlayer player,
                        float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        // Players for whom m_20145_ or m_5833_ is true get no gloves.
        if (player.m_20145_() || player.m_5833_()) {
            return;
        }
        WornGloves gloves = ClientGloves.get(player.m_20148_());
        if (gloves.isEmpty()) {
            return;
        }
        PlayerModel<AbstractClientPlayer> model = m_117386_();
        boolean slim = GloveModel.isSlim(player);
        renderSide(pose, buffer, light, gloves, model.f_102811_, true, slim);
        renderSide(pose, buffer, light, gloves, model.f_102812_, false, slim);
    }

    public static void renderSide(PoseStack pose, MultiBufferSource buffer, int light,
                                  WornGloves gloves, ModelPart arm,
                                  boolean rightSide, boolean slim) {
        // Nothing is drawn for missing or empty gloves, or for an arm whose f_104207_ flag is
        // false.
        if (gloves == null || gloves.isEmpty() || arm == null || !arm.f_104207_) {
            return;
        }

        ModelPart root = GloveModel.baked(gloves.type(), gloves.skin(), slim);
        if (root == null) {
            // The log key combines the type and the slim flag, so each missing model variant is
            // reported once.
            once("nomodel:" + gloves.type() + slim, "no baked model for "
                + gloves.type() + (slim ? " (slim)" : " (classic)") + " - the model layer was not registered");
            return;
        }

        ModelPart part;
        try {
            // A missing child bone throws, and this is logged once per type and side instead of
            // failing the whole render.
            part = root.m_171324_(rightSide ? "right" : "left");
        } catch (Throwable t) {
            once("nobone:" + gloves.type() + rightSide, "the geo has no "
                + (rightSide ? "right" : "left") + " bone for " + gloves.type());
            return;
        }

        part.m_104315_(arm);
        part.f_104207_ = true;

        int color = colorFor(gloves);
        // The 0xRRGGBB colour is split into 0 to 1 channels. For example, 0x3366CC gives r=0.2,
        // g=0.4 and b=0.8, and alpha is always 1.
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;

        ResourceLocation texture = textureFor(gloves);
        // This logs once for each combination of type, skin, side and slim.
        once("draw:" + gloves.type() + gloves.skin() + rightSide + slim,
                "drawing " + gloves.type() + (slim ? " (slim)" : " (classic)")
                + " " + (rightSide ? "right" : "left")
                + " with texture " + texture + ", tint #" + Integer.toHexString(color));

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(texture));

        part.m_104306_(pose, consumer, light, OverlayTexture.f_118083_, r, g, b, 1f);
    }

    private static void once(String key, String message) {
        if (LOGGED.add(key)) {
            System.out.println("[GunSkins] gloves: " + message);
        }
    }

    public static void clearLog() {
        LOGGED.clear();
    }

    /**
     * Texture priority is the custom skin texture, if it resolves, then a per-type override from
     * GloveTextures, then the default texture for the type.
     */
    public static ResourceLocation textureFor(WornGloves gloves) {
        if (gloves.skin() != null) {
            ResourceLocation custom = SkinTextures.getTexture(gloves.skin());
            if (custom != null) {
                return custom;
            }
        }
        ResourceLocation override = GloveTextures.forType(gloves.type());
        return override != null ? override : Gloves.defaultTexture(gloves.type());
    }

    /**
     * A resolving custom skin is drawn untinted in white. Otherwise the gloves' own colour is
     * applied.
     */
    public static int colorFor(WornGloves gloves) {
        if (gloves.skin() != null && SkinTextures.getTexture(gloves.skin()) != null) {
            return 0xFFFFFF;
        }
        return gloves.color();
    }
}
