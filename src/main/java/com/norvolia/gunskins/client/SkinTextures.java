/*
 * Caches per-skin client resources, keyed by skin key and read from SkinRegistry entries. Textures
 * load lazily: a getter that misses the cache calls schedule, and its queued task decodes the PNG
 * bytes and fills the normal and LOD texture maps together, clearing the PENDING mark. Gun models
 * are parsed on the calling thread the first time they are asked for, from the entry's geo JSON,
 * with TaCZ's own Gson when it can be found. Every map also stores null results, so a skin with no
 * override or a bad file is not retried until clear().
 */
package com.norvolia.gunskins.client;

import com.google.gson.Gson;
import com.mojang.blaze3d.platform.NativeImage;
import com.tacz.guns.client.model.BedrockGunModel;
import com.tacz.guns.client.resource.pojo.model.BedrockModelPOJO;
import com.tacz.guns.client.resource.pojo.model.BedrockVersion;
import com.norvolia.gunskins.skins.SkinRegistry;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Per-skin client resources, indexed by skin key. A null texture or geo means
 * no override.
 */
public class SkinTextures {

    /**
     * Plain Gson, tried second by parseGeo, or alone when TaCZ's instance can't be found.
     */
    private static final Gson GSON = new Gson();
    /**
     * A key mapped to null means loading has finished with no override, so callers check
     * containsKey rather than the value.
     */
    private static final Map<String, ResourceLocation> TEXTURES = new HashMap<>();
    private static final Map<String, BedrockGunModel> MODELS = new HashMap<>();
    private static final Map<String, ResourceLocation> LOD_TEXTURES = new HashMap<>();
    private static final Map<String, BedrockGunModel> LOD_MODELS = new HashMap<>();
    /**
     * Keys whose load task is queued but has not run yet, so repeated misses queue only one task.
     */
    private static final Set<String> PENDING = new HashSet<>();
    /** TaCZ's own Gson instance (resolved reflectively). */
    private static Gson taczGson;
    /**
     * Set before the search starts, so the reflective lookup runs at most once even when it fails,
     * and later calls return the cached result, which may be null.
     */
    private static boolean taczGsonResolved;

    /**
     * A load task that is already queued still runs after this and puts its results back. The
     * resolved TaCZ Gson is kept.
     */
    public static void clear() {
        TEXTURES.clear();
        MODELS.clear();
        LOD_TEXTURES.clear();
        LOD_MODELS.clear();
        PENDING.clear();
    }

    /** True once the skin's texture is loaded; otherwise schedules loading. */
    public static boolean ensureReady(String skinKey) {
        // Also true when the skin has no texture override, because the null result is stored too.
        if (TEXTURES.containsKey(skinKey)) return true;
        schedule(skinKey);
        return false;
    }

    /** {@link #ensureReady} returning the skin's texture, or {@code null}. */
    public static ResourceLocation getTexture(String skinKey) {
        if (TEXTURES.containsKey(skinKey)) return TEXTURES.get(skinKey);
        schedule(skinKey);
        return null;
    }

    /** The skin's LOD texture, or {@code null} (scheduling loading if needed). */
    public static ResourceLocation getLodTexture(String skinKey) {
        // schedule checks only TEXTURES, which is safe because the same task fills both texture
        // maps.
        if (LOD_TEXTURES.containsKey(skinKey)) return LOD_TEXTURES.get(skinKey);
        schedule(skinKey);
        return null;
    }

    private static void schedule(String skinKey) {
        if (PENDING.contains(skinKey) || TEXTURES.containsKey(skinKey)) {
            return;
        }
        PENDING.add(skinKey);
        // register on the main thread
        Minecraft.m_91087_().m_6937_(() -> {
            // With no registry entry, both textures become null and the skin counts as loaded with
            // no override.
            SkinRegistry.SkinEntry e = SkinRegistry.getByKey(skinKey);
            TEXTURES.put(skinKey, register(skinKey, "", e == null ? null : e.texture()));
            LOD_TEXTURES.put(skinKey, register(skinKey, "/lod", e == null ? null : e.lodTexture()));
            PENDING.remove(skinKey);
            System.out.println("[orin's skins] texture loaded for " + skinKey + " -> "
                    + (TEXTURES.get(skinKey) != null ? TEXTURES.get(skinKey) : "NULL (no override!)"));
        });
    }

    /**
     * Parses on the caller's thread; a null result from a missing or bad geo is cached, so it is
     * not parsed again before clear().
     */
    public static BedrockGunModel getModel(String skinKey) {
        if (MODELS.containsKey(skinKey)) {
            return MODELS.get(skinKey);
        }
        SkinRegistry.SkinEntry e = SkinRegistry.getByKey(skinKey);
        BedrockGunModel model = parseGeo(skinKey, e == null ? null : e.geoJson());
        MODELS.put(skinKey, model);
        return model;
    }

    /** The skin's LOD model (same geo schema as {@link #getModel}), or {@code null}. */
    public static BedrockGunModel getLodModel(String skinKey) {
        if (LOD_MODELS.containsKey(skinKey)) {
            return LOD_MODELS.get(skinKey);
        }
        SkinRegistry.SkinEntry e = SkinRegistry.getByKey(skinKey);
        BedrockGunModel model = parseGeo(skinKey, e == null ? null : e.lodGeoJson());
        LOD_MODELS.put(skinKey, model);
        return model;
    }

    /**
     * Returns null for absent bytes and for any decode or registration failure; varSuffix is "" or
     * "/lod" and becomes the end of the texture path.
     */
    private static ResourceLocation register(String skinKey, String varSuffix, byte[] png) {
        if (png == null) {
            return null;
        }
        try {
            NativeImage img = NativeImage.m_85058_(new ByteArrayInputStream(png));
            // Lowercased and sanitized key, e.g. "a/b/skin" gives gunskins:skins/a/b/skin and, for
            // LOD, gunskins:skins/a/b/skin/lod. A key that sanitizing changes also gets its hash,
            // so "My Skin" and "my_skin" keep textures of their own.
            String path = sanitize(skinKey);
            if (!path.equals(skinKey)) path += "_" + Integer.toHexString(skinKey.hashCode());
            ResourceLocation rl = new ResourceLocation("gunskins", "skins/" + path + varSuffix);
            Minecraft.m_91087_().m_91097_().m_118495_(rl, new DynamicTexture(img));
            return rl;
        } catch (Exception ex) {
            System.err.println("[orin's skins] bad texture for " + skinKey + varSuffix + ": " + ex);
            return null;
        }
    }

    /**
     * Checks the candidate classes in order and takes the first static Gson field with a non-null
     * value; a missing class or a failed field read moves on to the next candidate.
     */
    private static Gson resolveTaczGson() {
        if (taczGsonResolved) {
            return taczGson;
        }
        taczGsonResolved = true;
        String[] candidates = {
            "com.tacz.guns.client.resource.ClientGunPackLoader",
            "com.tacz.guns.client.resource.ClientAssetsManager",
            "com.tacz.guns.resource.CommonGunPackLoader",
            "com.tacz.guns.resource.CommonAssetsManager"
        };
        for (String cn : candidates) {
            try {
                Class<?> c = Class.forName(cn);
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && Gson.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        Gson g = (Gson) f.get(null);
                        if (g != null) {
                            taczGson = g;
                            return g;
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        System.err.println("[orin's skins] TaCZ Gson not found, falling back to plain Gson (geo may mis-parse)");
        return null;
    }

    /** Parse a geo.json with TaCZ's own Gson, trying plain Gson second. */
    private static BedrockGunModel parseGeo(String skinKey, String json) {
        if (json == null) {
            return null;
        }
        Gson tacz = resolveTaczGson();
        // TaCZ's Gson comes first so its adapters shape the parse; plain Gson is the retry.
        Gson[] attempts = tacz != null ? new Gson[]{tacz, GSON} : new Gson[]{GSON};
        Throwable firstError = null;
        for (Gson gson : attempts) {
            try {
                BedrockModelPOJO pojo = gson.fromJson(json, BedrockModelPOJO.class);
                // The Bedrock geo format version is worked out from the parsed data, not from the
                // caller.
                BedrockVersion version = BedrockVersion.isNewVersion(pojo) ? BedrockVersion.NEW : BedrockVersion.LEGACY;
                return new BedrockGunModel(pojo, version);
            } catch (Throwable ex) {
                if (firstError == null) {
                    firstError = ex;
                }
            }
        }
        System.err.println("[orin's skins] BAD GEO for " + skinKey + " (skin geo ignored): " + firstError);
        return null;
    }

    private static String sanitize(String s) {
        // Lowercases, then turns each character outside a-z, 0-9, '/', '.', '_' and '-' into '_',
        // so "Gun#1" becomes "gun_1".
        return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_");
    }
}
