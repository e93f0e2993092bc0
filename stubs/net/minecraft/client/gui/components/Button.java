// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    /** The default narration (unused here). */
    public static final CreateNarration f_252438_ = supplier -> supplier.get();

    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress,
                     CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** Runs the press action. */
    public void m_5691_() {
        onPress.onPress(this);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public interface CreateNarration {
        Object createNarrationMessage(Supplier<?> defaultNarration);
    }
}
