// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Finds assets/<namespace>/<path> on the classpath. */
public class ResourceManager {
    /** The resource at a location, if present. */
    public Optional<Resource> m_213713_(ResourceLocation location) {
        String name = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        URL url = ResourceManager.class.getClassLoader().getResource(name);
        return url == null ? Optional.empty() : Optional.of(new Resource());
    }
}
