// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A button drawn from a region of a 256x256 texture, read yDiff lower when hovered. */
public class ImageButton extends Button {
    public final ResourceLocation standinTexture;
    private final int u;
    private final int v;
    private final int yDiff;

    public ImageButton(int x, int y, int width, int height, int u, int v, int yDiff,
                       ResourceLocation texture, OnPress onPress) {
        super(x, y, width, height, Component.m_237119_(), onPress, f_252438_);
        this.u = u;
        this.v = v;
        this.yDiff = yDiff;
        this.standinTexture = texture;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280163_(standinTexture, m_252754_(), m_252907_(), u, m_198029_() ? v + yDiff : v,
                f_93618_, f_93619_, 256, 256);
    }
}
