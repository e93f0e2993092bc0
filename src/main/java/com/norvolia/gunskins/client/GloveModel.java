package com.norvolia.gunskins.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Built-in glove models, defined as cuboids and baked into vanilla ModelParts.
 *
 * <p>Each layer has a {@code right} and a {@code left} part:</p>
 * <ul>
 *   <li><b>full</b> one box around each hand.</li>
 *   <li><b>fingerless</b> a wider panel plus a shorter strip per hand.</li>
 * </ul>
 *
 * <p>Every layer exists for wide and slim arms. Textures are 64x64.</p>
 */
public final class GloveModel {

    /**
     * All four layers share one ResourceLocation and differ only by layer name. The bake method
     * returns null for any layer it cannot build.
     */
    public static final ModelLayerLocation FULL = new ModelLayerLocation(
            new ResourceLocation("gunskins", "gloves"), "full");
    public static final ModelLayerLocation FINGERLESS = new ModelLayerLocation(
            new ResourceLocation("gunskins", "gloves"), "fingerless");
    public static final ModelLayerLocation FULL_SLIM = new ModelLayerLocation(
            new ResourceLocation("gunskins", "gloves"), "full_slim");
    public static final ModelLayerLocation FINGERLESS_SLIM = new ModelLayerLocation(
            new ResourceLocation("gunskins", "gloves"), "fingerless_slim");

    /**
     * Both create methods add their parts under these two names, so either hand can be found by
     * name whatever the glove type.
     */
    public static final String RIGHT = "right";
    public static final String LEFT = "left";

    /** The slim arm is 3px wide against the wide arm's 4px. */
    private static final float SLIM_SCALE = 0.75f;

    /** Slim-scales a box x origin given relative to the arm pivot (x = +-5). */
    public static float slimX(float localMcX, float boxWidth, boolean left) {
        // Box x is given relative to the arm pivot (-5 right, +5 left). It is moved to model
        // space, scaled there and moved back. Example, right full box: -3.35 becomes -8.35, then
        // -4 + (-4.35 * 0.75) = -7.2625, then -2.2625.
        float elbow = left ? 5.0f : -5.0f;
        float worldX = slimWorldX(localMcX + elbow, left);
        return worldX - elbow;
    }
    public static float slimWorldX(float mcWorldX, boolean left) {
        /*
         * Scale about the arm's inner face plane (x=4 on the left, x=-4 on the right)
         * rather than about the body centre.
         */
        float inner = left ? 4.0f : -4.0f;
        // The point x = inner stays fixed, so the side against the body does not move and only the
        // outer side pulls in. Example: -8.35 on the right becomes -7.2625, and -3.65 becomes
        // -3.7375.
        return inner + (mcWorldX - inner) * SLIM_SCALE;
    }

    public static float slimWidth(float boxWidth) {
        // Width scales by the same factor as the offsets, so the box edges stay consistent: 4.7
        // becomes 3.525.
        return boxWidth * SLIM_SCALE;
    }

    /** The vanilla skin model, so Alex-arm players get Alex-arm cuboids. */
    public static boolean isSlim(AbstractClientPlayer player) {
        try {
            // Only the exact string "slim" selects slim arms, and a null player counts as wide.
            return player != null && "slim".equals(player.m_108564_());
        } catch (Throwable t) {
            // Any Throwable from the lookup falls back to wide arms instead of breaking rendering.
            return false;
        }
    }

    private GloveModel() {
    }

    // ---- definitions ---------------------------------------------------------------------

    /** Wide arms. */
    public static LayerDefinition createFull() {
        return createFull(false);
    }

    /** Slim arms (Alex). */
    public static LayerDefinition createFullSlim() {
        return createFull(true);
    }

    public static LayerDefinition createFull(boolean slim) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Right box spans x -3.35 to 1.35 and left spans -1.35 to 3.35, mirror images about the
        // pivot. Both read from texture offset 16,48.
        root.m_171599_(RIGHT, box(CubeListBuilder.m_171558_()
                .m_171514_(16, 48), -3.35f, 6.75f, -2.3f, 4.7f, 3.6f, 4.6f, false, slim), PartPose.f_171404_);
        root.m_171599_(LEFT, box(CubeListBuilder.m_171558_()
                .m_171514_(16, 48).m_171480_(), -1.35f, 6.75f, -2.3f, 4.7f, 3.6f, 4.6f, true, slim), PartPose.f_171404_);

        // The UV origins used in this file (16,48, 36,48 and 19,48) assume the 64x64 sheet
        // declared here.
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /** Wide arms. */
    public static LayerDefinition createFingerless() {
        return createFingerless(false);
    }

    /** Slim arms, see {@link #createFullSlim}. */
    public static LayerDefinition createFingerlessSlim() {
        return createFingerless(true);
    }

    public static LayerDefinition createFingerless(boolean slim) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        CubeListBuilder right = CubeListBuilder.m_171558_().m_171514_(36, 48);
        // wider panel
        box(right, -3.35f, 6.75f, -2.3f, 2.8f, 3.6f, 4.6f, false, slim);
        // shorter strip
        right.m_171514_(19, 48);
        // The panel spans -3.35 to -0.55 and the strip -0.55 to 1.35, so together they are as wide
        // as the full glove (4.7). The strip is 1.6 high instead of 3.6.
        box(right, -0.55f, 6.75f, -2.3f, 1.9f, 1.6f, 4.6f, false, slim);
        root.m_171599_(RIGHT, right, PartPose.f_171404_);

        CubeListBuilder left = CubeListBuilder.m_171558_().m_171514_(36, 48).m_171480_();
        // Mirror of the right hand: panel 0.55 to 3.35, strip -1.35 to 0.55.
        box(left, 0.55f, 6.75f, -2.3f, 2.8f, 3.6f, 4.6f, true, slim);
        left.m_171514_(19, 48);
        box(left, -1.35f, 6.75f, -2.3f, 1.9f, 1.6f, 4.6f, true, slim);
        root.m_171599_(LEFT, left, PartPose.f_171404_);

        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /**
     * Every box in this file funnels through here so the slim scale cannot be forgotten on
     * one of them. On slim arms both the x origin and the width are scaled.
     */
    private static CubeListBuilder box(CubeListBuilder builder, float x, float y, float z,
                                       float w, float h, float d, boolean left, boolean slim) {
        if (slim) {
            // slimX gets the unscaled width, and the width itself is scaled separately.
            return builder.m_171481_(slimX(x, w, left), y, z, slimWidth(w), h, d);
        }
        return builder.m_171481_(x, y, z, w, h, d);
    }

    // ---- baking, shared by every renderer ------------------------------------------------

    /**
     * The part to draw: a custom geometry for this skin, else one for this glove type
     * (both from {@link GloveGeoLoader}), else the built-in cuboids.
     */
    public static ModelPart baked(String type, String skinKey, boolean slim) {
        // Lookup order is per-skin geometry, then per-type geometry, then the built-in cuboids.
        ModelPart custom = GloveGeoLoader.forSkin(skinKey, type, slim);
        if (custom != null) {
            return custom;
        }
        if ((custom = GloveGeoLoader.forType(type, slim)) != null) {
            return custom;
        }
        return baked(type, slim);
    }

    public static ModelPart baked(String type, boolean slim) {
        // A null type gives null. Any type other than "fingerless" gets the full glove.
        if (type == null) {
            return null;
        }
        if ("fingerless".equals(type)) {
            if (slim) {
                // Parts are baked on first use and cached. A failed bake leaves the field null, so
                // it is tried again on every call.
                if (bakedFingerlessSlim == null) {
                    bakedFingerlessSlim = bake(FINGERLESS_SLIM);
                }
                return bakedFingerlessSlim;
            }
            if (bakedFingerless == null) {
                bakedFingerless = bake(FINGERLESS);
            }
            return bakedFingerless;
        }
        if (slim) {
            if (bakedFullSlim == null) {
                bakedFullSlim = bake(FULL_SLIM);
            }
            return bakedFullSlim;
        }
        if (bakedFull == null) {
            bakedFull = bake(FULL);
        }
        return bakedFull;
    }

    private static ModelPart bake(ModelLayerLocation loc) {
        try {
            // Any Throwable is logged and turned into null so a missing layer does not break the
            // frame.
            return Minecraft.m_91087_().m_167973_().m_171103_(loc);
        } catch (Throwable t) {
            System.err.println("[neku's skins] glove layer not baked: " + t);
            return null;
        }
    }

    private static ModelPart bakedFull, bakedFingerless, bakedFullSlim, bakedFingerlessSlim;

    /** Drop cached parts and glove caches; parts are rebaked on next use. */
    public static void invalidate() {
        // Clearing every glove cache together means the next use reloads all geometry and
        // textures.
        bakedFull = null;
        bakedFingerless = null;
        bakedFullSlim = null;
        bakedFingerlessSlim = null;
        GloveGeoLoader.clear();
        GloveTextures.clear();
        GlovePose.clear();
        GloveLayer.clearLog();
    }
}
