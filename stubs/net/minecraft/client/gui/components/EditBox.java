// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field: typed characters append, backspace deletes the last one. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private Component hint;
    private boolean bordered = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String m_94155_() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** Greyed-out hint shown while empty. */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    /** A click inside focuses the box, a click elsewhere unfocuses it. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        boolean inside = isMouseOver(mouseX, mouseY);
        setFocused(inside);
        return inside;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!m_93696_() || !f_93623_ || c < ' ' || c == 127) return false;
        setValue(value + c);
        return true;
    }

    /** Backspace (259) deletes the last character; other keys are left to the screen. */
    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!m_93696_() || !f_93623_) return false;
        if (key == 259 && !value.isEmpty()) {
            setValue(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (value.isEmpty() && hint != null && !m_93696_()) {
            g.m_280614_(font, hint, m_252754_() + 4, m_252907_() + 3, 0xFF707070, false);
        } else {
            g.m_280056_(font, value, m_252754_() + 4, m_252907_() + 3, 0xFFE0E0E0, true);
        }
    }
}
