// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;

/** A baked model part: pose, visibility, its cubes and its children by name. */
public final class ModelPart {
    /** x, y, z */
    public float f_104200_;
    public float y;
    public float z;
    /** xRot, yRot, zRot (radians) */
    public float f_104203_;
    public float yRot;
    public float zRot;
    /** visible */
    public boolean f_104207_ = true;
    public final List<Cube> cubes;
    public final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    /** getChild: throws for a missing name */
    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** setPos */
    public void m_104227_(float x, float y, float z) {
        this.f_104200_ = x;
        this.y = y;
        this.z = z;
    }

    /** setRotation */
    public void m_171327_(float xRot, float yRot, float zRot) {
        this.f_104203_ = xRot;
        this.yRot = yRot;
        this.zRot = zRot;
    }

    public void loadPose(PartPose pose) {
        m_104227_(pose.x, pose.y, pose.z);
        m_171327_(pose.xRot, pose.yRot, pose.zRot);
    }

    /** copyFrom: position and rotation of another part */
    public void m_104315_(ModelPart other) {
        m_104227_(other.f_104200_, other.y, other.z);
        m_171327_(other.f_104203_, other.yRot, other.zRot);
    }

    /** Untinted (white). */
    public void render(PoseStack pose, VertexConsumer consumer, int light, int overlay) {
        m_104306_(pose, consumer, light, overlay, 1f, 1f, 1f, 1f);
    }

    /** render: emits the corners of each cube through the pose, then the children */
    public void m_104306_(PoseStack pose, VertexConsumer consumer, int light, int overlay,
                          float r, float g, float b, float a) {
        if (!f_104207_ || (cubes.isEmpty() && children.isEmpty())) {
            return;
        }
        pose.m_85836_();
        pose.m_252880_(f_104200_ / 16f, y / 16f, z / 16f);
        pose.m_252781_(new Quaternionf().rotationZYX(zRot, yRot, f_104203_));
        for (Cube cube : cubes) {
            cube.emit(pose.last(), consumer, light, overlay, r, g, b, a);
        }
        for (ModelPart child : children.values()) {
            child.m_104306_(pose, consumer, light, overlay, r, g, b, a);
        }
        pose.m_85849_();
    }

    /** A box in part space (pixels), already grown, with its texture offset on a sheet of the texture size. */
    public static final class Cube {
        public final float minX, minY, minZ, maxX, maxY, maxZ;
        public final int u, v;
        public final boolean mirror;
        public final float texWidth, texHeight;

        public Cube(int u, int v, float x, float y, float z, float w, float h, float d,
                    float growX, float growY, float growZ, boolean mirror, float texWidth, float texHeight) {
            this.u = u;
            this.v = v;
            this.mirror = mirror;
            this.texWidth = texWidth;
            this.texHeight = texHeight;
            this.minX = x - growX;
            this.minY = y - growY;
            this.minZ = z - growZ;
            this.maxX = x + w + growX;
            this.maxY = y + h + growY;
            this.maxZ = z + d + growZ;
        }

        void emit(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay,
                  float r, float g, float b, float a) {
            for (int i = 0; i < 8; i++) {
                float x = ((i & 1) == 0 ? minX : maxX) / 16f;
                float y = ((i & 2) == 0 ? minY : maxY) / 16f;
                float z = ((i & 4) == 0 ? minZ : maxZ) / 16f;
                consumer.standinVertex(pose, x, y, z, r, g, b, a, u / texWidth, v / texHeight, overlay, light);
            }
        }
    }
}
