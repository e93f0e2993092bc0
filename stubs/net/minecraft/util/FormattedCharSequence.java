// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.util;

/** A line of text ready to draw; here it just carries its plain text. */
public interface FormattedCharSequence {
    /** EMPTY */
    FormattedCharSequence f_13691_ = () -> "";

    String standinText();

    static FormattedCharSequence standinOf(String text) {
        return () -> text;
    }
}
