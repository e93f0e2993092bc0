// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Tooltip {
    public final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    /** A tooltip showing the message. */
    public static Tooltip m_257550_(Component message) {
        return new Tooltip(message);
    }
}
