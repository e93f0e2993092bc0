// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.network.chat;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

/** Immutable text style; the fields are for checks. */
public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, false, false, false, false, false);

    /**
     * The real Style also carries click and hover events, an insertion and a font, none of which
     * this stub keeps.
     */
    @Nullable
    public final TextColor color;
    /**
     * Plain booleans, so an unset flag and false are the same here; the real Style keeps these
     * flags nullable, so an unset one is inherited from the parent style.
     */
    public final boolean bold;
    public final boolean italic;
    public final boolean underlined;
    public final boolean strikethrough;
    public final boolean obfuscated;

    private Style(@Nullable TextColor color, boolean bold, boolean italic, boolean underlined,
                  boolean strikethrough, boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    /** getColor */
    @Nullable
    public TextColor m_131135_() {
        return color;
    }

    /** withColor */
    public Style m_131148_(@Nullable TextColor c) {
        return new Style(c, bold, italic, underlined, strikethrough, obfuscated);
    }

    /** A colour replaces the colour, RESET clears everything, others switch on. */
    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            case RESET -> f_131099_;
            default -> m_131148_(TextColor.fromLegacyFormat(f));
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && java.util.Objects.equals(color, s.color) && bold == s.bold
                && italic == s.italic && underlined == s.underlined && strikethrough == s.strikethrough
                && obfuscated == s.obfuscated;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
    }
}
