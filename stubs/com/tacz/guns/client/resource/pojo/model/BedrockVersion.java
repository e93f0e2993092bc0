// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.client.resource.pojo.model;

/** LEGACY: "format_version" 1.10.0 with "geometry.model"; NEW: 1.12.0 and later with "minecraft:geometry". */
public enum BedrockVersion {
    LEGACY, NEW;

    public static boolean isNewVersion(BedrockModelPOJO pojo) {
        return pojo.getGeometryModelNew() != null && !pojo.getGeometryModelNew().isEmpty();
    }
}
