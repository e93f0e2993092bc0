/*
 * Draws skinned guns in GUI slots as a 3D model instead of their usual icon. The render hook picks
 * a model and texture for the stack's skin, trying the skin's full model first, then the skin's
 * LOD model, then the gun's own LOD model. It measures the model's vertex bounds once per model
 * and skin by rendering into a consumer that only records positions, and caches them. It then
 * centres and scales the model into the slot using the same pose as the measurement, and cancels
 * the default rendering only if drawing succeeded.
 */
package com.norvolia.gunskins.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.model.BedrockGunModel;
import com.tacz.guns.client.model.bedrock.BedrockPart;
import com.tacz.guns.client.renderer.item.GunItemRendererWrapper;
import com.norvolia.gunskins.client.SkinTextures;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.apache.commons.lang3.tuple.Pair;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws skinned guns in GUI slots as their 3D model, fitted to the model's measured bounds. */
@Mixin(value = GunItemRendererWrapper.class, remap = false)
public abstract class GunItemRendererWrapperMixin {

    /**
     * Angles in degrees used by gunskins$applyPose, so the bounds are measured and the icon is
     * drawn in the same orientation.
     */
    private static final float YAW_DEG = 225.0F, ROLL_DEG = 0.0F, PITCH_DEG = 30.0F;
    // share of the slot taken by the model's larger side
    private static final float FILL = 0.95F;

    /**
     * Bounds cached per model, then per skin key. The WeakHashMap drops a model's entry once
     * nothing else holds that model.
     */
    private static final Map<BedrockGunModel, Map<String, float[]>> gunskins$BOUNDS = new WeakHashMap<>();

    /**
     * Both method names are listed and require = 0, so a missing target is tolerated rather than
     * failing the mixin.
     */
    @Inject(method = {"renderByItem", "m_108829_"}, at = @At("HEAD"),
            cancellable = true, require = 0)
    private void gunskins$render3dSlotIcon(ItemStack stack, ItemDisplayContext transformType,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay,
            CallbackInfo ci) {
        // Only GUI slot icons are changed; every other display context renders as before.
        if (transformType != ItemDisplayContext.GUI) return;
        if (!(stack.m_41720_() instanceof IGun)) return;
        CompoundTag tag = stack.m_41783_();
        String skinKey = tag == null ? "" : tag.m_128461_("GunSkinsId");
        // Unskinned guns, and skins that SkinTextures.ensureReady does not report as ready, keep
        // their default icon.
        if (skinKey.isEmpty() || !SkinTextures.ensureReady(skinKey)) return;

        // Prefer the skin's full model and texture.
        var pickedModel = SkinTextures.getModel(skinKey);
        // A full model counts only if its texture exists too; otherwise the LOD pair is tried.
        ResourceLocation pickedTex = pickedModel != null ? SkinTextures.getTexture(skinKey) : null;
        if (pickedModel == null || pickedTex == null) {
            // No full model: fall back to the skin's LOD model.
            var lodModel = SkinTextures.getLodModel(skinKey);
            var lodTex = SkinTextures.getLodTexture(skinKey);
            // The LOD model is used only as a pair with its LOD texture, so a model is never drawn
            // with a texture from another source.
            if (lodModel != null && lodTex != null) { pickedModel = lodModel; pickedTex = lodTex; }
        }
        final var preModel = pickedModel;
        final var preTex = pickedTex;

        // If the gun has no display, ci is never cancelled and the normal icon is drawn.
        TimelessAPI.getGunDisplay(stack).ifPresent(display -> {
            BedrockGunModel model = preModel;
            ResourceLocation tex = preTex;
            if (model == null || tex == null) {
                // Last resort: the gun's own LOD model, with the skin's LOD texture if it has one.
                var lod = display.getLodModel();
                // With no usable model at any level, the lambda returns without cancelling, so the
                // default icon is shown.
                if (lod == null || lod.getLeft() == null) return;
                model = lod.getLeft();
                var ltex = SkinTextures.getLodTexture(skinKey);
                // Falls back to the texture of the gun's own LOD model when the skin has no LOD
                // texture.
                tex = ltex != null ? ltex : lod.getRight();
                if (tex == null) return;
            }
            float[] b = gunskins$bounds(model, skinKey);
            // A null result means the model produced no vertices, or measuring failed, so nothing
            // is drawn here.
            if (b == null) return;
            float sizeX = b[3] - b[0], sizeY = b[4] - b[1];
            // Only X and Y decide the scale, since the icon is seen along Z. The 1e-4F floor keeps
            // s finite when all vertices share one point.
            float fitDim = Math.max(Math.max(sizeX, sizeY), 1e-4F);

            // Centre the bounds in the slot and scale the larger side to FILL.
            float cx = (b[0] + b[3]) * 0.5F;
            float cy = (b[1] + b[4]) * 0.5F;
            // For example, with X from -0.5 to 1.5 and Y from -0.2 to 0.6: sizeX = 2, sizeY = 0.8,
            // fitDim = 2, s = 0.95 / 2 = 0.475, and the centre is (0.5, 0.2).
            float s = FILL / fitDim;
            float cz = (b[2] + b[5]) * 0.5F;

            poseStack.m_85836_();
            boolean ok = false;
            try {
                // The calls run in reverse on each vertex. It gets the icon pose, then the
                // measured centre is subtracted, then it is scaled by s and moved to 0.5 in the
                // slot. The bounds were measured in that same pose, so the centre and size match
                // what is drawn.
                poseStack.m_252880_(0.5F, 0.5F, 0.5F);
                poseStack.m_85841_(s, s, s);
                poseStack.m_252880_(-cx, -cy, -cz);
                gunskins$applyPose(poseStack);
                model.render(poseStack, transformType, RenderType.m_110458_(tex),
                        packedLight, packedOverlay);
                ok = true;
            } catch (Throwable t) {
                System.err.println("[neku's skins] icon render failed: " + t);
            } finally {
                // Runs even when rendering throws, so the m_85836_ call above is always matched.
                poseStack.m_85849_();
            }
            if (ok) ci.cancel(); // keep the vanilla model as fallback on any failure
        });
    }

    /**
     * Shared by measuring and drawing. Changing it changes both, so the cached bounds stay
     * consistent only within a run.
     */
    private static void gunskins$applyPose(PoseStack ps) {
        ps.m_252781_(Axis.f_252403_.m_252977_(ROLL_DEG));
        ps.m_252781_(Axis.f_252529_.m_252977_(PITCH_DEG));
        ps.m_252781_(Axis.f_252436_.m_252977_(YAW_DEG));
        ps.m_85841_(-1F, -1F, 1F);
    }

    private static float[] gunskins$bounds(BedrockGunModel model, String skinKey) {
        // The outer map is keyed by model, so the same model measured under two skin keys is
        // stored twice.
        Map<String, float[]> perSkin = gunskins$BOUNDS.computeIfAbsent(model, m -> new HashMap<>());
        float[] cached = perSkin.get(skinKey);
        // A failed or empty measurement keeps min at Float.MAX_VALUE and max at -Float.MAX_VALUE,
        // so minX > maxX. That entry returns null, and because it stays cached it is never
        // measured again.
        if (cached != null) return cached[0] <= cached[3] ? cached : null; // not re-measured every frame
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE,
                -Float.MAX_VALUE, -Float.MAX_VALUE};
        try {
            VertexConsumer mc = new MeasuringConsumer(b);
            PoseStack ps = new PoseStack(); // measured in the icon pose
            gunskins$applyPose(ps);
            // Only entries that are BedrockPart instances are measured; any other objects are
            // skipped.
            for (Object o : model.getShouldRender()) {
                if (o instanceof BedrockPart part) {
                    part.render(ps, ItemDisplayContext.NONE, mc, 0xF000F0, 0,
                            1F, 1F, 1F, 1F);
                }
            }
        } catch (Throwable t) {
            System.err.println("[neku's skins] icon bounds measure failed: " + t);
        }
        // Stored even after an exception, so whatever bounds were gathered before the failure are
        // kept.
        perSkin.put(skinKey, b);
        return b[0] <= b[3] ? b : null;
    }

    /** Records the min/max vertex positions into b (minX, minY, minZ, maxX, maxY, maxZ). */
    private static final class MeasuringConsumer implements VertexConsumer {
        private final float[] b;
        private MeasuringConsumer(float[] b) { this.b = b; }

        /**
         * The only method here that reads its arguments. Each vertex position widens the running
         * min and max, so b ends as the bounding box of every vertex rendered into it.
         */
        @Override public VertexConsumer m_5483_(double x, double y, double z) {
            if (x < b[0]) b[0] = (float) x;
            if (y < b[1]) b[1] = (float) y;
            if (z < b[2]) b[2] = (float) z;
            if (x > b[3]) b[3] = (float) x;
            if (y > b[4]) b[4] = (float) y;
            if (z > b[5]) b[5] = (float) z;
            return this;
        }
        /**
         * Colour, UV, light, overlay and normal data are ignored because only positions matter for
         * the bounds.
         */
        @Override public VertexConsumer m_6122_(int r, int g, int bl, int a) { return this; }
        @Override public VertexConsumer m_7421_(float u, float v) { return this; }
        @Override public VertexConsumer m_7122_(int u, int v) { return this; }
        @Override public VertexConsumer m_7120_(int u, int v) { return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
        @Override public void m_5752_() {}
        @Override public void m_7404_(int r, int g, int bl, int a) {}
        @Override public void m_141991_() {}
    }
}
