// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.client.model.bedrock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Quaternionf;

import net.minecraft.world.item.ItemDisplayContext;

/** One bone: its cubes, child bones, position, rotation (radians), offset, scale and visibility. */
public class BedrockPart {
    public final String name;
    public final List<BedrockCube> cubes = new ArrayList<>();
    public final List<BedrockPart> children = new ArrayList<>();
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float offsetX;
    public float offsetY;
    public float offsetZ;
    public float xScale = 1f;
    public float yScale = 1f;
    public float zScale = 1f;
    public boolean visible = true;
    public boolean mirror;
    private float initRotX;
    private float initRotY;
    private float initRotZ;

    public BedrockPart(String name) {
        this.name = name;
    }

    public void setPos(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The rest rotation of the bone, as read from the geo. */
    public void setInitRotationAngle(float x, float y, float z) {
        initRotX = x;
        initRotY = y;
        initRotZ = z;
    }

    public float getInitRotX() {
        return initRotX;
    }

    public float getInitRotY() {
        return initRotY;
    }

    public float getInitRotZ() {
        return initRotZ;
    }

    public void addChild(BedrockPart child) {
        children.add(child);
    }

    public void render(PoseStack pose, ItemDisplayContext context, VertexConsumer consumer, int light, int overlay,
                       float r, float g, float b, float a) {
        if (!visible || (cubes.isEmpty() && children.isEmpty())) {
            return;
        }
        pose.m_85836_();
        pose.m_252880_(offsetX, offsetY, offsetZ);
        pose.m_252880_(x / 16f, y / 16f, z / 16f);
        pose.m_252781_(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        pose.m_85841_(xScale, yScale, zScale);
        for (BedrockCube cube : cubes) {
            // Each cube here sends only its eight corners, with zero uv and no normals, unlike
            // TACZ, which draws each cube's textured faces.
            cube.compile(pose.last(), consumer, light, overlay, r, g, b, a);
        }
        for (BedrockPart child : children) {
            child.render(pose, context, consumer, light, overlay, r, g, b, a);
        }
        pose.m_85849_();
    }
}
