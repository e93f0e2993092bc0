// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.client.resource.pojo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A Bedrock .geo.json as read by Gson, in either format. */
public class BedrockModelPOJO {
    @SerializedName("minecraft:geometry")
    private List<Geometry> geometryModelNew;
    @SerializedName("geometry.model")
    private Geometry geometryModelLegacy;

    public List<Geometry> getGeometryModelNew() {
        return geometryModelNew;
    }

    public Geometry getGeometryModelLegacy() {
        return geometryModelLegacy;
    }

    /** The bones of the model's (first) geometry, or null. */
    public List<BonesItem> bones(BedrockVersion version) {
        Geometry geo = version == BedrockVersion.NEW
                ? (geometryModelNew == null || geometryModelNew.isEmpty() ? null : geometryModelNew.get(0))
                : geometryModelLegacy;
        return geo == null ? null : geo.bones;
    }

    public static class Geometry {
        public List<BonesItem> bones;
    }
}
