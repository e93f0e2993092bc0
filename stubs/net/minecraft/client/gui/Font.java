// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/** A font where every character is GLYPH_WIDTH pixels wide. */
public class Font {
    public static final int GLYPH_WIDTH = 6;

    /** Line height. */
    public final int f_92710_ = 9;
    /** Read by the mod as a line step too. */
    public final int f_92713_ = 9;

    /** Width of a string. */
    public int m_92895_(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * GLYPH_WIDTH;
    }

    /** Width of a component's text. */
    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    /** Width of a character sequence. */
    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(text(text));
    }

    /** The longest start of the text that fits in the width. */
    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / GLYPH_WIDTH);
        if (text.codePointCount(0, text.length()) <= chars) return text;
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** Wraps the text into lines no wider than the width, breaking at spaces and newlines. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String line : wrap(text.getString(), maxWidth)) out.add(FormattedCharSequence.standinOf(line));
        return out;
    }

    /** Plain lines of the wrapped text. */
    public List<String> wrap(String text, int maxWidth) {
        int max = Math.max(1, maxWidth / GLYPH_WIDTH);
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (candidate.length() <= max) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) lines.add(line.toString());
                line.setLength(0);
                while (word.length() > max) {
                    lines.add(word.substring(0, max));
                    word = word.substring(max);
                }
                line.append(word);
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /** The plain text of a character sequence. */
    public static String text(FormattedCharSequence seq) {
        return seq.standinText();
    }
}
