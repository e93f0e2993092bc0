// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements GuiEventListener {
    /** Whether shift is held; the host sets it. */
    public static boolean standinShiftDown;

    /** Title. */
    public final Component f_96539_;
    /** Minecraft, set by init. */
    public Minecraft f_96541_;
    /** Font, set by init. */
    public Font f_96547_;
    /** Width and height (GUI pixels), set by init. */
    public int f_96543_;
    public int f_96544_;
    /** Drawn widgets, in the order added. */
    public final List<AbstractWidget> standinRenderables = new ArrayList<>();
    /** Widgets receiving input, in the order added. */
    public final List<GuiEventListener> standinChildren = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Whether shift is held. */
    public static boolean m_96638_() {
        return standinShiftDown;
    }

    /** Init with a size: clears the widgets and runs m_7856_. */
    public void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    /** Builds the screen's widgets. */
    protected void m_7856_() {
    }

    /** Adds a drawn widget that receives input. */
    public <T extends AbstractWidget> T m_142416_(T widget) {
        standinRenderables.add(widget);
        standinChildren.add(widget);
        return widget;
    }

    public void m_169411_(GuiEventListener listener) {
        standinRenderables.remove(listener);
        standinChildren.remove(listener);
    }

    public void m_169413_() {
        standinRenderables.clear();
        standinChildren.clear();
    }

    /** The input listeners, in order. */
    public List<? extends GuiEventListener> m_6702_() {
        return standinChildren;
    }

    /** The focused listener, or null. */
    public GuiEventListener standinFocused() {
        for (GuiEventListener child : standinChildren) {
            if (child.m_93696_()) return child;
        }
        return null;
    }

    /** Focuses one listener and unfocuses the others. */
    public void standinSetFocused(GuiEventListener focused) {
        for (GuiEventListener child : standinChildren) {
            if (child != focused && child.m_93696_()) child.setFocused(false);
        }
        if (focused != null) focused.setFocused(true);
    }

    /** Draws the widgets. */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(standinRenderables)) {
            widget.m_88315_(g, mouseX, mouseY, partialTick);
        }
    }

    /** Background. */
    public void m_280273_(GuiGraphics g) {
    }

    /** Tick. */
    public void m_86600_() {
    }

    /** Offers the click to the children in order; the first that handles it wins and is focused. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(standinChildren)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                standinSetFocused(child);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : List.copyOf(standinChildren)) {
            if (child.m_6050_(mouseX, mouseY, delta)) return true;
        }
        return false;
    }

    /** Escape (256) closes the screen; other keys go to the focused listener. */
    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (key == 256 && shouldCloseOnEsc()) {
            m_7379_();
            return true;
        }
        GuiEventListener focused = standinFocused();
        return focused != null && focused.m_7933_(key, scanCode, modifiers);
    }

    /** Typed characters go to the focused listener. */
    @Override
    public boolean m_5534_(char c, int modifiers) {
        GuiEventListener focused = standinFocused();
        return focused != null && focused.m_5534_(c, modifiers);
    }

    /** Whether escape closes the screen. */
    public boolean shouldCloseOnEsc() {
        return true;
    }

    /** Closes the screen. */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** Called when the screen is replaced or closed. */
    public void removed() {
    }

    public boolean m_7043_() {
        return true;
    }

    @Override
    public void setFocused(boolean focused) {
    }

    @Override
    public boolean m_93696_() {
        return false;
    }
}
