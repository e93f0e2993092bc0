// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Keeps the registered textures by location (held by Minecraft as f_90987_ / m_91097_()). */
public class TextureManager {
    public final Map<ResourceLocation, AbstractTexture> byPath = new LinkedHashMap<>();
    private final Map<String, Integer> prefixCounts = new HashMap<>();

    public TextureManager() {
        byPath.put(TextureAtlas.f_118259_, new TextureAtlas());
    }

    /** register: replaces (and closes) a texture already at that location */
    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture old = byPath.put(location, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    /** register under a fresh location dynamic/<prefix>_<n>, n counting from 1 per prefix */
    public ResourceLocation m_118490_(String prefix, DynamicTexture texture) {
        int n = prefixCounts.merge(prefix, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation(String.format("dynamic/%s_%d", prefix, n));
        m_118495_(location, texture);
        return location;
    }

    /** getTexture: the registered texture, or null */
    public AbstractTexture m_118506_(ResourceLocation location) {
        return byPath.get(location);
    }
}
