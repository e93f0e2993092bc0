// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

/** Literal text (literal != null) or a translation key with arguments, plus style and siblings. */
public class MutableComponent implements Component {
    @Nullable
    public final String literal;
    @Nullable
    public final String key;
    public final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(@Nullable String literal, @Nullable String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public List<Component> m_7360_() {
        return siblings;
    }

    @Override
    public String standinOwnText() {
        return literal != null ? literal : Language.translate(key, args);
    }

    @Override
    public MutableComponent plainCopy() {
        return new MutableComponent(literal, key, args);
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** append(String) */
    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    /** setStyle */
    public MutableComponent m_130948_(Style s) {
        style = s;
        return this;
    }

    /** withStyle(UnaryOperator) */
    public MutableComponent m_130938_(UnaryOperator<Style> op) {
        return m_130948_(op.apply(style));
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting f) {
        return m_130948_(style.applyFormat(f));
    }

    /** withStyle(ChatFormatting...) */
    public MutableComponent m_130944_(ChatFormatting... fs) {
        for (ChatFormatting f : fs) style = style.applyFormat(f);
        return this;
    }

    /**
     * This string differs from the game's own: the game prints style and siblings inside square
     * brackets with style= and siblings= labels, while this stub appends them with no labels, the
     * siblings first and the style only when it is not the empty one.
     */
    @Override
    public String toString() {
        return (literal != null ? "literal{" + literal + "}" : "translation{" + key + "}")
                + (siblings.isEmpty() ? "" : siblings) + (style.equals(Style.f_131099_) ? "" : style);
    }
}
