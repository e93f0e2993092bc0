/*
 * Client-side cache of glove state. It holds each player's worn gloves, keyed by UUID, along with
 * the local player's owned glove types, their skins and dyes, and the equipped type. put and get
 * keep the worn map free of empty entries, and get answers WornGloves.NONE for any player without
 * one. setOwnState replaces all ownership state at once, and clear resets every field, worn gloves
 * included.
 */
package com.norvolia.gunskins.client;

import com.norvolia.gunskins.gloves.WornGloves;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ClientGloves {
    private static final Map<UUID, WornGloves> WORN = new HashMap<>();

    private static final List<String> OWNED = new ArrayList<>();
    private static final Map<String, String> SKINS = new LinkedHashMap<>();
    private static final Map<String, String> DYES = new LinkedHashMap<>();
    private static String equipped = null;

    private ClientGloves() {
    }

    /**
     * Null or empty gloves remove the player's entry instead of storing it, so WORN only ever
     * holds non-empty gloves.
     */
    public static void put(UUID player, WornGloves gloves) {
        if (gloves == null || gloves.isEmpty()) {
            WORN.remove(player);
        } else {
            WORN.put(player, gloves);
        }
    }

    public static WornGloves get(UUID player) {
        WornGloves gloves = WORN.get(player);
        return gloves == null ? WornGloves.NONE : gloves;
    }

    public static void clear() {
        WORN.clear();
        OWNED.clear();
        SKINS.clear();
        DYES.clear();
        equipped = null;
    }

    /**
     * The three lists are parallel by index, and skins and dyes may be shorter than types. For
     * example, types [a, b] with skins ["x"] and dyes [] gives SKINS {a=x} and an empty DYES.
     */
    public static void setOwnState(List<String> types, List<String> skins, List<String> dyes,
                                   String equippedType) {
        OWNED.clear();
        SKINS.clear();
        DYES.clear();
        OWNED.addAll(types);
        for (int i = 0; i < types.size(); i++) {
            String skin = i < skins.size() ? skins.get(i) : null;
            // An empty string counts as no skin, the same as null or a missing index, so such
            // types get no SKINS entry.
            if (skin != null && !skin.isEmpty()) {
                SKINS.put(types.get(i), skin);
            }
            String dye = i < dyes.size() ? dyes.get(i) : null;
            if (dye != null && !dye.isEmpty()) {
                DYES.put(types.get(i), dye);
            }
        }
        // An empty equipped type is normalised to null, so callers only need to test for null.
        equipped = equippedType == null || equippedType.isEmpty() ? null : equippedType;
    }

    public static List<String> ownedTypes() {
        // Callers get an unmodifiable copy, so they cannot change the cache through the returned
        // list.
        return List.copyOf(OWNED);
    }

    public static boolean owns(String type) {
        return OWNED.contains(type);
    }

    public static Map<String, String> ownedSkins() {
        return Map.copyOf(SKINS);
    }

    public static String skin(String type) {
        return SKINS.get(type);
    }

    public static String dye(String type) {
        return DYES.get(type);
    }

    public static String equipped() {
        return equipped;
    }
}
