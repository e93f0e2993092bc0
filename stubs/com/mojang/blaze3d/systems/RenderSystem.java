// Stand-in of the host for running the mod here (see README); not the real class.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** GL state calls do nothing; the shader textures set are recorded by slot. */
public final class RenderSystem {
    public static final Map<Integer, ResourceLocation> SHADER_TEXTURES = new HashMap<>();
    private static final PoseStack MODEL_VIEW_STACK = new PoseStack();

    private RenderSystem() {
    }

    public static void setShaderTexture(int slot, ResourceLocation texture) {
        SHADER_TEXTURES.put(slot, texture);
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }

    public static void enableScissor(int x, int y, int width, int height) {
    }

    public static void disableScissor() {
    }

    public static PoseStack getModelViewStack() {
        return MODEL_VIEW_STACK;
    }

    public static void applyModelViewMatrix() {
    }
}
