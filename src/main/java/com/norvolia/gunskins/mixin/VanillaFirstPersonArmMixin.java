/*
 * Draws the worn glove on top of the first-person arm that PlayerRenderer has just drawn. Both
 * hand hooks forward to gunskins$hand with a side flag; it reads the player's WornGloves from
 * ClientGloves, takes the matching arm part from the renderer's model and hands everything to
 * GloveLayer.renderSide.
 */
package com.norvolia.gunskins.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.norvolia.gunskins.client.ClientGloves;
import com.norvolia.gunskins.client.GloveLayer;
import com.norvolia.gunskins.client.GloveModel;
import com.norvolia.gunskins.gloves.WornGloves;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Renders the worn glove over the vanilla first-person arm. The hooks are {@code require = 0}: if the targets
 * are missing, the game still runs and the hand glove just goes missing.
 */
@Mixin(PlayerRenderer.class)
public abstract class VanillaFirstPersonArmMixin {
    /**
     * TAIL runs after vanilla has drawn the right arm, so the glove is drawn over it in the same
     * pose.
     */
    @Inject(method = "renderRightHand", at = @At("TAIL"), require = 0)
    private void gunskins$rightHandGlove(PoseStack poseStack, MultiBufferSource buffer, int light,
                                         AbstractClientPlayer player, CallbackInfo ci) {
        gunskins$hand(poseStack, buffer, light, player, true);
    }

    @Inject(method = "renderLeftHand", at = @At("TAIL"), require = 0)
    private void gunskins$leftHandGlove(PoseStack poseStack, MultiBufferSource buffer, int light,
                                        AbstractClientPlayer player, CallbackInfo ci) {
        gunskins$hand(poseStack, buffer, light, player, false);
    }

    private void gunskins$hand(PoseStack poseStack, MultiBufferSource buffer, int light, AbstractClientPlayer player,
                               boolean rightSide) {
        // Returns before any lookup for a null player or when m_20145_ or m_5833_ is true, so no
        // glove is drawn in those states.
        if (player == null || player.m_20145_() || player.m_5833_()) {
            return;
        }
        WornGloves gloves = ClientGloves.get(player.m_20148_());
        // A missing or empty entry means nothing is worn, so GloveLayer is not called at all.
        if (gloves == null || gloves.isEmpty()) {
            return;
        }
        try {
            // The double cast is needed because this mixin class is not a PlayerRenderer to the
            // compiler; at run time this is the renderer the mixin was applied to.
            final PlayerRenderer self = (PlayerRenderer) (Object) this;
            final PlayerModel<AbstractClientPlayer> model = self.m_7200_();
            GloveLayer.renderSide(poseStack, buffer, light, gloves, rightSide ? model.f_102811_ : model.f_102812_,
                    rightSide, GloveModel.isSlim(player));
        } catch (Throwable ignored) {
            // Gloves are decoration — never let rendering them break the hand draw.
        }
    }
}
