// Stand-in of the host for running the mod here (see README); not the real class.
package com.mojang.blaze3d.platform;

public final class Lighting {
    private Lighting() {
    }

    /** setupForFlatItems */
    public static void m_84930_() {
    }

    /** setupFor3DItems */
    public static void m_84931_() {
    }
}
