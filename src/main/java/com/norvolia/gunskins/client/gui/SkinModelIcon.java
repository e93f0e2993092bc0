package com.norvolia.gunskins.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.tacz.guns.client.model.BedrockGunModel;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;

/**
 * Renders a skin's 3D model into a GUI slot from a fixed orientation, scaled by the
 * given model length and centered on the given offsets.
 */
public final class SkinModelIcon {

    /** Yaw degrees. */
    private static final float YAW_DEG = -90.0F;
    private static final float PITCH_DEG = 0.0F;
    /** Fraction of the slot the model should fill. */
    private static final float FILL = 0.9F;

    private SkinModelIcon() {}

    /**
     * @param lengthUnits  model length (units)
     * @param centerYUnits center y-offset (units), to center the model on the origin
     * @param centerZUnits center z-offset (units), to center the model on the origin
     */
    public static void render(GuiGraphics gfx, BedrockGunModel model,
            ResourceLocation texture, int x, int y, int size,
            float lengthUnits, float centerYUnits, float centerZUnits) {
        // Nothing is drawn at all, with no fallback art.
        if (model == null || texture == null) {
            return;
        }

        PoseStack pose = gfx.m_280168_();
        pose.m_85836_();
        // z 150 puts the model in front of slot items.
        pose.m_252880_(x + size / 2.0F, y + size / 2.0F, 150.0F);
        // lengthUnits must be positive. For example, size 16 and length 32 units (2 blocks) give
        // scale 0.9 * 16 / 2 = 7.2, so the model spans 14.4 px.
        float scale = FILL * size / (lengthUnits / 16.0F);
        pose.m_85841_(scale, -scale, scale);

        // Pitch 0 and yaw -90 show the model side-on.
        pose.m_252781_(Axis.f_252529_.m_252977_(PITCH_DEG));
        pose.m_252781_(Axis.f_252436_.m_252977_(YAW_DEG));
        // Center on the model's center offsets (x is not shifted).
        pose.m_252880_(0, -centerYUnits / 16.0F, -centerZUnits / 16.0F);

        // Full-bright packed light, so the icon ignores world lighting.
        model.render(pose, ItemDisplayContext.GUI, RenderType.m_110458_(texture), 0x00F000F0,
                OverlayTexture.f_118083_);
        pose.m_85849_();
    }
}
