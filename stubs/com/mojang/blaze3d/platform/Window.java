// Stand-in of the host for running the mod here (see README); not the real class.
package com.mojang.blaze3d.platform;

public class Window {
    /** A made-up nonzero handle; GLFW is never initialised, so calls with it do nothing. */
    private final long handle = 1L;
    public int standinGuiWidth = 427;
    public int standinGuiHeight = 240;
    public double standinGuiScale = 2.0;

    /** The native window handle. */
    public long m_85439_() {
        return handle;
    }

    /** GUI scale. */
    public double m_85449_() {
        return standinGuiScale;
    }

    /** Framebuffer height in pixels. */
    public int m_85442_() {
        return (int) (standinGuiHeight * standinGuiScale);
    }
}
