// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    /** getStyle */
    Style m_7383_();

    /** getSiblings */
    List<Component> m_7360_();

    /** The own text (translated), without siblings. */
    String standinOwnText();

    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder(standinOwnText());
        for (Component c : m_7360_()) sb.append(c.getString());
        return sb.toString();
    }

    /** copy */
    default MutableComponent m_6881_() {
        MutableComponent copy = plainCopy();
        for (Component c : m_7360_()) copy.m_7220_(c);
        return copy.m_130948_(m_7383_());
    }

    /** Same contents, no style, no siblings. */
    MutableComponent plainCopy();

    /** getVisualOrderText */
    default FormattedCharSequence m_7532_() {
        return FormattedCharSequence.standinOf(getString());
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return m_237113_("");
    }
}
