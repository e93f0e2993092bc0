// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class Util {
    /** Every link the mod asked to open, in order (nothing is really opened). */
    public static final List<String> standinOpened = new ArrayList<>();

    /** getPlatform */
    public static OS m_137581_() {
        return OS.LINUX;
    }

    public enum OS {
        LINUX;

        /** openUri(String) */
        public void m_137646_(String uri) {
            standinOpened.add(uri);
        }

        /** openUri(URI) */
        public void m_137648_(URI uri) {
            standinOpened.add(uri.toString());
        }
    }
}
