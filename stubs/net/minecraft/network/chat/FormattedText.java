// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.network.chat;

public interface FormattedText {
    /** The plain text (translated). */
    String getString();
}
