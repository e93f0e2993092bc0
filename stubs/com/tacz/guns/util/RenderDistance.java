// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.util;

public final class RenderDistance {
    /** When a GUI last drew a gun model (ms). */
    public static long lastGuiRenderTimestamp;

    private RenderDistance() {
    }

    public static void markGuiRenderTimestamp() {
        lastGuiRenderTimestamp = System.currentTimeMillis();
    }
}
