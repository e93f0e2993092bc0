// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client;

public class MouseHandler {
    public double standinX;
    public double standinY;
    public boolean standinLeftDown;

    /** Cursor x. */
    public double m_91589_() {
        return standinX;
    }

    /** Cursor y. */
    public double m_91594_() {
        return standinY;
    }

    /** Whether the left button is held. */
    public boolean m_91560_() {
        return standinLeftDown;
    }
}
