package com.norvolia.gunskins.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.norvolia.gunskins.GunSkinsMod;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Custom glove textures per glove type.
 *
 * <p>A texture is looked up in the config {@code gloves} folder as {@code <type>.png},
 * {@code gloves_<type>.png} or {@code glove_<type>.png}, else as the first png in the type's
 * model folder. It is uploaded as a {@link DynamicTexture} under a fixed location per type.</p>
 */
public final class GloveTextures {

    /**
     * Holds null for types with no texture or a failed load. containsKey tells such a cached null
     * apart from a type not looked up yet.
     */
    private static final Map<String, ResourceLocation> OVERRIDES = new HashMap<>();
    /** The uploaded bitmaps, by type. */
    private static final Map<String, NativeImage> IMAGES = new HashMap<>();

    private GloveTextures() {
    }

    public static void clear() {
        OVERRIDES.clear();
        IMAGES.clear();
    }

    /** The decoded image for a type, loading it first if needed. */
    public static NativeImage imageFor(String type) {
        forType(type);
        // IMAGES gets an entry only on a successful load, so this is null whenever forType
        // returned null.
        return IMAGES.get(type);
    }


    public static ResourceLocation forType(String type) {
        if (type == null) {
            return null;
        }
        if (OVERRIDES.containsKey(type)) {
            return OVERRIDES.get(type);
        }
        ResourceLocation result = null;
        Path dir = GunSkinsMod.configDir().resolve("gloves");
        // Tried in this order, and the first regular file wins over the model-folder fallback.
        String[] names = {type + ".png", "gloves_" + type + ".png", "glove_" + type + ".png"};
        Path found = null;
        for (String name : names) {
            Path candidate = dir.resolve(name);
            if (Files.isRegularFile(candidate)) {
                found = candidate;
                break;
            }
        }
        // Fall back to the first png in the type's model folder.
        if (found == null) {
            found = GloveGeoLoader.firstInFolder(GloveGeoLoader.folderFor(type), ".png");
        }
        if (found != null) {
            try {
                // The location is fixed per type, so loading again after clear registers under the
                // same name. It is made first, so a type name it refuses leaves no image decoded.
                result = new ResourceLocation("gunskins", "gloves/" + type);
                NativeImage image = NativeImage.m_85058_(new ByteArrayInputStream(Files.readAllBytes(found)));
                Minecraft.m_91087_().m_91097_().m_118495_(result, new DynamicTexture(image));
                // Count non-transparent pixels so a fully transparent texture gets reported.
                int opaque = 0;
                for (int y = 0; y < image.m_85084_(); y++) {
                    for (int x = 0; x < image.m_84982_(); x++) {
                        // The top byte is the alpha here, and any non-zero alpha counts.
                        if ((image.m_84985_(x, y) >>> 24) != 0) {
                            opaque++;
                        }
                    }
                }
                IMAGES.put(type, image);
                System.out.println("[neku's skins] custom default glove texture loaded: "
                        + found.getFileName() + " (" + image.m_84982_() + "x" + image.m_85084_()
                        + ", " + opaque + " non transparent pixels)");
                if (opaque == 0) {
                    System.err.println("[neku's skins] glove texture " + found.getFileName()
                            + " is completely transparent, nothing will be drawn");
                }
            } catch (Exception ex) {
                System.err.println("[neku's skins] bad glove texture " + found + ": " + ex);
                // On any exception the failure is cached as null, so the file is not read again
                // until clear.
                result = null;
            }
        }
        // Negatives are cached too, until clear().
        OVERRIDES.put(type, result);
        return result;
    }
}
