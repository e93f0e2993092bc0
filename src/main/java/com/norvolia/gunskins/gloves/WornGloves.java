package com.norvolia.gunskins.gloves;

import javax.annotation.Nullable;

/**
 * What gloves a player is wearing and what's on them.
 */
public record WornGloves(
        /** Gloves type id ({@link Gloves#TYPE_FULL} / {@link Gloves#TYPE_FINGERLESS}), or null. */
        @Nullable String type,
        /** Camo skin key applied to this type, or null for the plain leather texture. */
        @Nullable String skin,
        /** Dye colour name applied to the gloves, or null for untinted stock leather. */
        @Nullable String dye) {

    /**
     * Shared instance for "not wearing gloves"; all fields are null.
     */
    public static final WornGloves NONE = new WornGloves(null, null, null);

    public boolean isEmpty() {
        // "" counts as no gloves, the same as null.
        return type == null || type.isEmpty();
    }

    public boolean hasSkin() {
        // An empty key means the plain leather texture.
        return skin != null && !skin.isEmpty();
    }

    /** Packed RGB of the dye, or the stock leather grey when undyed. */
    public int color() {
        return Gloves.colorOf(dye);
    }
}
