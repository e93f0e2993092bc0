package com.norvolia.gunskins.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.client.renderer.item.GunItemRendererWrapper;
import com.norvolia.gunskins.client.RenderHookState;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures the {@link ItemStack} being rendered for the duration of {@code renderByItem},
 * so {@link GunDisplayInstanceMixin} can find the skin of the gun being drawn.
 * Lifetime is strictly paired; cleared on {@code RETURN} to avoid leaks across frames.
 */
@Mixin(GunItemRendererWrapper.class)
public class GunItemRendererMixin {

    /**
     * Renders are not nested: an inner call's RETURN would reset STACK to empty for the rest of
     * the outer call.
     */
    @Inject(method = "renderByItem",
            at = @At("HEAD"))
    private void gunskins$captureStack(ItemStack stack, ItemDisplayContext display, PoseStack poseStack,
                                       MultiBufferSource buffer, int combinedLight, int combinedOverlay,
                                       CallbackInfo ci) {
        // STACK must only be read while this call is running; outside it, it holds the empty
        // stack.
        RenderHookState.STACK.set(stack);
    }

    @Inject(method = "renderByItem",
            at = @At("RETURN"))
    private void gunskins$releaseStack(ItemStack stack, ItemDisplayContext display, PoseStack poseStack,
                                       MultiBufferSource buffer, int combinedLight, int combinedOverlay,
                                       CallbackInfo ci) {
        // Reset to the empty stack, not null. A RETURN injection only runs on a normal return, so
        // a throw here leaves the stack set until the next capture.
        RenderHookState.STACK.set(ItemStack.f_41583_);
    }

    /**
     * First-person rendering goes through {@code renderFirstPerson} instead, so the stack
     * is captured there as well.
     */
    @Inject(method = "renderFirstPerson", at = @At("HEAD"), remap = false, require = 0)
    private void gunskins$captureStackFp(LocalPlayer player, ItemStack stack, ItemDisplayContext display,
                                         PoseStack poseStack, MultiBufferSource bufferSource,
                                         int combinedLight, float partialTicks, CallbackInfo ci) {
        // Same pairing as renderByItem: set at HEAD, cleared at RETURN.
        RenderHookState.STACK.set(stack);
    }

    /**
     * require = 0, so a missing renderFirstPerson just leaves first-person skins without a
     * captured stack.
     */
    @Inject(method = "renderFirstPerson", at = @At("RETURN"), remap = false, require = 0)
    private void gunskins$releaseStackFp(LocalPlayer player, ItemStack stack, ItemDisplayContext display,
                                         PoseStack poseStack, MultiBufferSource bufferSource,
                                         int combinedLight, float partialTicks, CallbackInfo ci) {
        RenderHookState.STACK.set(ItemStack.f_41583_);
    }
}
