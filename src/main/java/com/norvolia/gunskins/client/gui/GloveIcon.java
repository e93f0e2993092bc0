/*
 * Shows a glove in a GUI slot as a posed 3D model, or as its flat icon art when the model path
 * fails or finds no baked model. draw picks the glove type, defaulting to "full". When no look is
 * passed it builds the glove from the equipped type's skin and dye, fetches the baked model and
 * its tint, and sets up the pose. It then draws the right and left bones and flushes the buffer.
 * Its finally block pops the pose only if one was pushed and always restores depth, blend and
 * shader colour state.
 */
package com.norvolia.gunskins.client.gui;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.norvolia.gunskins.client.ClientGloves;
import com.norvolia.gunskins.client.GloveLayer;
import com.norvolia.gunskins.client.GloveModel;
import com.norvolia.gunskins.client.GlovePose;
import com.norvolia.gunskins.gloves.Gloves;
import com.norvolia.gunskins.gloves.WornGloves;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws a glove model directly in a 2D slot. Any failure is caught so a broken icon
 * can never crash a screen, falling back to the flat art.
 */
public final class GloveIcon {

    /** Model scale relative to the slot size. */
    private static final float FIT_SCALE = 0.75F;
    /**
     * Message keys already printed, so each kind of failure is logged once per run, not once per
     * frame.
     */
    private static final Set<String> LOGGED = new HashSet<>();

    private GloveIcon() {}

    public static void render(GuiGraphics g, int x, int y) {
        render(g, x, y, 16);
    }

    public static void render(GuiGraphics g, int x, int y, int size) {
        render(g, x, y, size, null);
    }

    /**
     * Render glove {@code look} as a model, or fall back to the flat art.
     *
     * @param look glove to render, or {@code null} to show the equipped one
     */
    public static void render(GuiGraphics g, int x, int y, int size, WornGloves look) {
        if (!draw(g, x, y, size, look)) {
            // An unknown type falls back to the "full" icon, as draw does.
            String type = look != null ? look.type() : "full";
            g.m_280163_(Gloves.icon(Gloves.isType(type) ? type : "full"), x, y, 0, 0, size, size, size, size);
        }
    }

    /** @return true if the glove was rendered. */
    private static boolean draw(GuiGraphics g, int x, int y, int size, WornGloves look) {
        boolean pushed = false;
        try {
            Minecraft mc = Minecraft.m_91087_();
            String type = look != null ? look.type() : ClientGloves.equipped();
            // A null or unrecognised type is drawn as "full".
            if (type == null || !Gloves.isType(type)) type = "full";
            WornGloves worn = look != null ? look
                    : new WornGloves(type, ClientGloves.skin(type), ClientGloves.dye(type));
            boolean slim = GloveModel.isSlim(mc.f_91074_);
            ModelPart root = GloveModel.baked(type, worn.skin(), slim);
            // Returning false makes render draw the flat icon instead.
            if (root == null) return false;

            ResourceLocation texture = GloveLayer.textureFor(worn);
            int color = GloveLayer.colorFor(worn);
            // Unpacks the 0xRRGGBB tint into 0..1 floats; for example 0xFF8000 gives r = 1.0, g =
            // 128/255 ≈ 0.50 and b = 0.
            float r = ((color >> 16) & 0xFF) / 255f;
            float gg = ((color >> 8) & 0xFF) / 255f;
            float b = (color & 0xFF) / 255f;

            // Lift the model off the icon plane along +Z.
            g.m_280262_();
            PoseStack pose = g.m_280168_();
            pose.m_85836_();
            // Set only after the push, so the finally block never pops a pose it did not push.
            pushed = true;
            // Anchors the model at the slot's horizontal centre, 72% of the way down, at z = 100;
            // for size 16 that is (x + 8, y + 11.52).
            pose.m_85837_(x + size / 2.0, y + size * 0.72, 100);
            float s = size * FIT_SCALE;
            // Scale is 0.75 of the slot, so 12 at size 16; Y is negated because GUI y grows
            // downward while model y grows upward.
            pose.m_85841_(s, -s, s);
            pose.m_252781_(Axis.f_252529_.m_252977_(15f));
            pose.m_252781_(Axis.f_252436_.m_252977_(210f));

            GlovePose.Side rootPose = GlovePose.root(type);
            if (rootPose != null) {
                // The root pose is undone with X and Y negated and Z kept, the same sign rule
                // side() uses for each bone.
                pose.m_252781_(Axis.f_252529_.m_252977_(-rootPose.rotX));
                pose.m_252781_(Axis.f_252436_.m_252977_(-rootPose.rotY));
                pose.m_252781_(Axis.f_252403_.m_252977_(rootPose.rotZ));
            }
            pose.m_252880_(0.0F, -0.62F, 0.0F);

            RenderSystem.enableDepthTest();
            MultiBufferSource.BufferSource buffer = g.m_280091_();
            VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(texture));
            Lighting.m_84930_();

            side(root, "right", false, slim, type, pose, consumer, r, gg, b);
            side(root, "left", true, slim, type, pose, consumer, r, gg, b);

            // Flushes the batched vertices before the finally block resets render state.
            buffer.m_109911_();
            return true;
        } catch (Throwable t) {
            once("draw", "[GunSkins] glove icon not drawn: " + t);
            return false;
        } finally {
            if (pushed) g.m_280168_().m_85849_();
            Lighting.m_84931_();
            RenderSystem.enableDepthTest();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(1, 1, 1, 1);
        }
    }

    private static void once(String key, String message) {
        if (LOGGED.add(key)) System.err.println(message);
    }

    private static void side(ModelPart root, String name, boolean left, boolean slim, String type,
            PoseStack pose, VertexConsumer consumer, float r, float g, float b) {
        ModelPart part;
        try {
            part = root.m_171324_(name);
        } catch (Throwable absent) {
            return; // model has no bone of this name
        }
        GlovePose.Side posed = left ? GlovePose.left(type) : GlovePose.right(type);
        GlovePose.Side rest = GlovePose.rest(left, slim);
        // Each draw puts the bone at the rest position for its side and arm width, then sets its
        // rotation from the type's pose, or to zero when there is none.
        part.m_104227_(rest.x, rest.y, rest.z);
        if (posed == null) {
            part.m_171327_(0, 0, 0);
        } else {
            part.m_171327_((float) Math.toRadians(-posed.rotX), (float) Math.toRadians(-posed.rotY),
                    (float) Math.toRadians(posed.rotZ));
        }
        part.f_104207_ = true;
        part.m_104306_(pose, consumer, /*light*/ 0xF000F0, /*overlay*/ OverlayTexture.f_118083_, r, g, b, 1f);
    }
}
