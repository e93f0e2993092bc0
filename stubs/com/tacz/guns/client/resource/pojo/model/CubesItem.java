// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.client.resource.pojo.model;

import com.google.gson.JsonElement;

/** One cube of a bone; uv is either a box uv [u, v] or a per-face object. */
public class CubesItem {
    private float[] origin;
    private float[] size;
    private JsonElement uv;
    private float inflate;
    private Boolean mirror;

    public float[] getOrigin() {
        return origin;
    }

    public float[] getSize() {
        return size;
    }

    public JsonElement getUv() {
        return uv;
    }

    public float getInflate() {
        return inflate;
    }

    public Boolean getMirror() {
        return mirror;
    }
}
