/*
 * Draws the player's worn gloves over TacZ's first-person arm. After TacZ renders the arm, it
 * finds the gloves held by ClientGloves for that player and gets the player's PlayerModel from the
 * entity renderer. It resets the model's pose and hands the matching arm part to GloveLayer. Any
 * failure is swallowed so the arm itself is unaffected.
 */
package com.norvolia.gunskins.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.util.RenderHelper;
import com.norvolia.gunskins.client.ClientGloves;
import com.norvolia.gunskins.client.GloveLayer;
import com.norvolia.gunskins.client.GloveModel;
import com.norvolia.gunskins.gloves.WornGloves;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.HumanoidArm;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Renders the worn gloves over the first-person arm, right after TacZ's {@link RenderHelper}
 * has drawn the arm.
 */
@Mixin(value = RenderHelper.class, remap = false)
public class TaczFirstPersonArmMixin {

    @Inject(method = "renderFirstPersonArm", at = @At("TAIL"), require = 0, remap = false)
    private static void gunskins$renderGlove(LocalPlayer player, HumanoidArm arm,
                                             PoseStack poseStack, int light, CallbackInfo ci) {
        // Any null argument skips the glove without touching TacZ's rendering.
        if (player == null || arm == null || poseStack == null) return;
        try {
            WornGloves gloves = ClientGloves.get(player.m_20148_());
            // Players with no gloves, or an empty glove set, cost only this lookup.
            if (gloves == null || gloves.isEmpty()) return;

            Minecraft mc = Minecraft.m_91087_();
            EntityRenderer<?> renderer = mc.m_91290_().m_114382_(player);
            if (!(renderer instanceof LivingEntityRenderer<?, ?> living)) return;
            // Only a living-entity renderer whose model is a PlayerModel supplies the arm parts
            // the glove is aligned to; otherwise nothing is drawn.
            if (!(living.m_7200_() instanceof PlayerModel<?> model)) return;

            boolean right = arm == HumanoidArm.RIGHT;
            // reset the shared model's state, then pose it for this player
            @SuppressWarnings("unchecked")
            PlayerModel<AbstractClientPlayer> pm = (PlayerModel<AbstractClientPlayer>) model;
            // The model belongs to the renderer, not to this player, so values left by an earlier
            // render would otherwise carry into the glove's pose.
            pm.f_102608_ = 0.0F;
            pm.f_102817_ = false;
            pm.f_102818_ = 0.0F;
            pm.m_6973_(player, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
            // Picks the arm part for the side TacZ just drew, so the glove follows that side's
            // placement.
            ModelPart armPart = right ? pm.f_102811_ : pm.f_102812_;
            armPart.f_104203_ = 0.0F; // arm pitch reset

            MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
            // GloveModel.isSlim(player) chooses the glove shape to match the player's arm width.
            GloveLayer.renderSide(poseStack, buffer, light, gloves, armPart, right, GloveModel.isSlim(player));
            // m_109911_ runs on the buffer right after the glove is submitted, while poseStack
            // still holds TacZ's arm transform.
            buffer.m_109911_();
        } catch (Throwable ignored) {
            // never let glove drawing break TacZ's own arm rendering
        }
    }
}
