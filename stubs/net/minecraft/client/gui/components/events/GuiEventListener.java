// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.gui.components.events;

/** Something on a screen that receives mouse and key input. */
public interface GuiEventListener {
    /** Mouse click; true when handled. */
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** Mouse wheel; true when handled. */
    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** Key press; true when handled. */
    default boolean m_7933_(int key, int scanCode, int modifiers) {
        return false;
    }

    /** Typed character; true when handled. */
    default boolean m_5534_(char c, int modifiers) {
        return false;
    }

    /** Whether the point is over this listener. */
    default boolean isMouseOver(double mouseX, double mouseY) {
        return false;
    }

    void setFocused(boolean focused);

    boolean m_93696_();
}
