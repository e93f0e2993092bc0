// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Resource {
    private final URL url;

    public Resource(URL url) {
        this.url = url;
    }

    /** Opens the resource's bytes. */
    public InputStream m_215507_() throws IOException {
        return url.openStream();
    }
}
