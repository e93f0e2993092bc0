// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.client.model.bedrock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** A box in part space (pixels, y down), already inflated. */
public class BedrockCube {
    public final float minX, minY, minZ, maxX, maxY, maxZ;
    public final boolean mirror;

    public BedrockCube(float x, float y, float z, float w, float h, float d, float inflate, boolean mirror) {
        this.minX = x - inflate;
        this.minY = y - inflate;
        this.minZ = z - inflate;
        this.maxX = x + w + inflate;
        this.maxY = y + h + inflate;
        this.maxZ = z + d + inflate;
        this.mirror = mirror;
    }

    /** Emits the eight corners through the pose. */
    public void compile(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay,
                        float r, float g, float b, float a) {
        for (int i = 0; i < 8; i++) {
            float x = ((i & 1) == 0 ? minX : maxX) / 16f;
            float y = ((i & 2) == 0 ? minY : maxY) / 16f;
            float z = ((i & 4) == 0 ? minZ : maxZ) / 16f;
            consumer.standinVertex(pose, x, y, z, r, g, b, a, 0f, 0f, overlay, light);
        }
    }
}
