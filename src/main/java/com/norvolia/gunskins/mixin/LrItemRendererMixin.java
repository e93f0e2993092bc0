/*
 * Replaces the texture of Lrtactical items that carry an applied skin. It reads the skin key from
 * the stack through ItemIds.appliedSkin and asks SkinTextures for that skin's texture. Any missing
 * piece leaves the original texture.
 */
package com.norvolia.gunskins.mixin;

import com.norvolia.gunskins.client.SkinTextures;
import com.norvolia.gunskins.skins.ItemIds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Swaps the texture of skinned Lrtactical items (melee weapons, throwables, consumables).
 * The targets only exist when Lrtactical is installed, so they are @Pseudo.
 */
@Pseudo
@Mixin(targets = {
        "me.xjqsh.lrtactical.client.renderer.item.MeleeItemRenderer",
        "me.xjqsh.lrtactical.client.renderer.item.ThrowableItemRendererWrapper",
        "me.xjqsh.lrtactical.client.renderer.item.ConsumableItemRenderer"
}, remap = false)
public class LrItemRendererMixin {

    // require = 0 lets a target class without getTextureLocation load without the injection
    // failing.
    @Inject(method = "getTextureLocation", at = @At("RETURN"), cancellable = true,
            require = 0, remap = false)
    private void gunskins$overrideLrTexture(ItemStack stack, CallbackInfoReturnable<ResourceLocation> cir) {
        String key = ItemIds.appliedSkin(stack);
        if (key == null) return;
        ResourceLocation skin = SkinTextures.getTexture(key);
        // A null texture keeps the renderer's own result, so a skin whose texture is missing still
        // draws something.
        if (skin != null) cir.setReturnValue(skin);
    }
}
