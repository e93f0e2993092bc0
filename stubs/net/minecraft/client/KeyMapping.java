// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client;

public class KeyMapping {
    public static int standinReleaseAllCalls;

    /** Releases every held key. */
    public static void m_90847_() {
        standinReleaseAllCalls++;
    }
}
