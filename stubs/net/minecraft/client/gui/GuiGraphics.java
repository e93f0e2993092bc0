// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Draws nothing; records the strings, textures and items asked for so a check can read them. */
public class GuiGraphics {
    public final List<String> standinStrings = new ArrayList<>();
    public final List<ResourceLocation> standinTextures = new ArrayList<>();
    public final List<ItemStack> standinItems = new ArrayList<>();
    public final List<Component> standinTooltips = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() {
        return pose;
    }

    public MultiBufferSource.BufferSource m_280091_() {
        return Minecraft.m_91087_().m_91269_().m_110104_();
    }

    /** Flush. */
    public void m_280262_() {
    }

    /** Fill. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    /** Vertical gradient fill. */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
    }

    public void m_280618_() {
    }

    /** Draws a string; returns the x after it. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        standinStrings.add(text);
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, Font.text(text), x, y, color, shadow);
    }

    /** Draws a string centred on x. */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }

    /** Blit of a region of a 256x256 texture. */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        standinTextures.add(texture);
    }

    /** Blit of a region of a texture of the given size. */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
        standinTextures.add(texture);
    }

    /** Blit of a region scaled to the given size. */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        standinTextures.add(texture);
    }

    /** Item icon. */
    public void m_280480_(ItemStack stack, int x, int y) {
        standinItems.add(stack);
    }

    /** Item icon. */
    public void m_280203_(ItemStack stack, int x, int y) {
        standinItems.add(stack);
    }

    /** Tooltip at the mouse. */
    public void m_280557_(Font font, Component text, int x, int y) {
        standinTooltips.add(text);
    }
}
