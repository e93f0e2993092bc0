// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public final class CubeDefinition {
    final float x, y, z, w, h, d;
    final CubeDeformation grow;
    final boolean mirror;
    final int u, v;

    CubeDefinition(int u, int v, float x, float y, float z, float w, float h, float d,
                   CubeDeformation grow, boolean mirror) {
        this.u = u;
        this.v = v;
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
        this.h = h;
        this.d = d;
        this.grow = grow;
        this.mirror = mirror;
    }

    /**
     * Keeps only the grown bounds and texture origin; the real bake builds the cube's textured
     * faces.
     */
    public ModelPart.Cube bake(int texWidth, int texHeight) {
        return new ModelPart.Cube(u, v, x, y, z, w, h, d, grow.growX, grow.growY, grow.growZ, mirror, texWidth, texHeight);
    }
}
