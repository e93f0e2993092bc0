// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.client.resource.pojo.model;

import java.util.List;

/** One bone of a geo: name, parent bone name, pivot, rotation (degrees) and cubes. */
public class BonesItem {
    private String name;
    private String parent;
    private float[] pivot;
    private float[] rotation;
    private boolean mirror;
    private List<CubesItem> cubes;

    public String getName() {
        return name;
    }

    public String getParent() {
        return parent;
    }

    public float[] getPivot() {
        return pivot;
    }

    public float[] getRotation() {
        return rotation;
    }

    public boolean isMirror() {
        return mirror;
    }

    public List<CubesItem> getCubes() {
        return cubes;
    }
}
