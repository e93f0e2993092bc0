package com.norvolia.gunskins.mixin;

import com.tacz.guns.client.model.BedrockGunModel;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.norvolia.gunskins.client.GeoTransplant;
import com.norvolia.gunskins.client.RenderHookState;
import com.norvolia.gunskins.client.SkinTextures;

import net.minecraft.resources.ResourceLocation;

import org.apache.commons.lang3.tuple.Pair;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Redirects the gun model and texture lookups during rendering.
 */
@Mixin(value = GunDisplayInstance.class, remap = false)
public class GunDisplayInstanceMixin {

    /**
     * Static flags, so each hook logs only on its first call, not once per frame.
     */
    private static boolean gunskins$textureHookLogged;
    private static boolean gunskins$modelHookLogged;

    /**
     * With require = 0, a missing target method skips this hook instead of failing the mixin load.
     */
    @Inject(method = "getModelTexture", at = @At("RETURN"), cancellable = true,
            remap = false, require = 0)
    private void gunskins$overrideTexture(CallbackInfoReturnable<ResourceLocation> cir) {
        String key = RenderHookState.currentSkinKey();
        if (key == null) return; // not a skinned gun (or not currently rendering one)
        if (!gunskins$textureHookLogged) {
            gunskins$textureHookLogged = true;
            System.out.println("[neku's skins] getModelTexture hook is alive, key=" + key);
        }
        // No skin texture available: keep the default one, never return null.
        ResourceLocation rl = SkinTextures.getTexture(key);
        if (rl != null) cir.setReturnValue(rl);
    }

    /**
     * Not cancellable: the returned model is changed in place through GeoTransplant, never
     * replaced.
     */
    @Inject(method = "getGunModel", at = @At("RETURN"), remap = false, require = 0)
    private void gunskins$overrideModel(CallbackInfoReturnable<BedrockGunModel> cir) {
        if (!gunskins$modelHookLogged) {
            gunskins$modelHookLogged = true;
            System.out.println("[neku's skins] getGunModel hook is alive");
        }
        BedrockGunModel orig = cir.getReturnValue();
        String key = RenderHookState.currentSkinKey();
        if (key == null) {
            GeoTransplant.restore(orig); // never leave a previous gun's parts here
            return;
        }
        // A skin without a custom model falls back to the original parts.
        BedrockGunModel custom = SkinTextures.getModel(key);
        if (custom != null) GeoTransplant.apply(key, custom, orig);
        else GeoTransplant.restore(orig);
    }

    /**
     * LOD substitution: a skin with its own LOD texture renders with it (on the skin's LOD
     * model, or the original LOD model if the skin has none); any other skinned gun gets no
     * LOD model at all, so the default-textured LOD is never shown for it.
     */
    @Inject(method = "getLodModel", at = @At("RETURN"), cancellable = true,
            remap = false, require = 0)
    private void gunskins$overrideLod(CallbackInfoReturnable<Pair<BedrockGunModel, ResourceLocation>> cir) {
        // The preview never uses a LOD model.
        if (RenderHookState.PREVIEW.get() != null) {
            cir.setReturnValue(null);
            return;
        }
        String key = RenderHookState.currentSkinKey();
        if (key == null) return;
        ResourceLocation lodTex = SkinTextures.getLodTexture(key);
        if (lodTex != null) {
            BedrockGunModel lodModel = SkinTextures.getLodModel(key);
            if (lodModel == null) {
                // Use the gun's own LOD geometry, but with the skin's LOD texture.
                var orig = cir.getReturnValue();
                if (orig != null) lodModel = orig.getLeft();
            }
            if (lodModel != null) {
                cir.setReturnValue(Pair.of(lodModel, lodTex));
                return;
            }
        }
        // Reached when the skin has no LOD texture, or when neither the skin nor the gun has a LOD
        // model.
        cir.setReturnValue(null);
    }
}
