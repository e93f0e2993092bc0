// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.client.model.bedrock;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.tacz.guns.client.resource.pojo.model.BedrockModelPOJO;
import com.tacz.guns.client.resource.pojo.model.BedrockVersion;
import com.tacz.guns.client.resource.pojo.model.BonesItem;
import com.tacz.guns.client.resource.pojo.model.CubesItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;

/**
 * A model built from a geo: one BedrockPart per bone, children attached under their parent bone,
 * bones without a (known) parent drawn as roots. Positions are relative to the parent's pivot.
 */
public class BedrockModel {
    protected final Map<String, BedrockPart> modelMap = new LinkedHashMap<>();
    protected final Map<String, BonesItem> indexBones = new LinkedHashMap<>();
    protected final List<BedrockPart> shouldRender = new ArrayList<>();

    public BedrockModel(BedrockModelPOJO pojo, BedrockVersion version) {
        List<BonesItem> bones = pojo.bones(version);
        if (bones == null) {
            throw new IllegalArgumentException("geo has no " + version + " geometry");
        }
        for (BonesItem bone : bones) {
            indexBones.put(bone.getName(), bone);
            modelMap.put(bone.getName(), new BedrockPart(bone.getName()));
        }
        for (BonesItem bone : bones) {
            BedrockPart part = modelMap.get(bone.getName());
            part.mirror = bone.isMirror();
            float[] pivot = triple(bone.getPivot());
            float[] rot = triple(bone.getRotation());
            float xRot = (float) Math.toRadians(-rot[0]);
            float yRot = (float) Math.toRadians(-rot[1]);
            float zRot = (float) Math.toRadians(rot[2]);
            part.setInitRotationAngle(xRot, yRot, zRot);
            part.xRot = xRot;
            part.yRot = yRot;
            part.zRot = zRot;
            BedrockPart parent = bone.getParent() == null ? null : modelMap.get(bone.getParent());
            if (parent != null) {
                float[] pp = triple(indexBones.get(bone.getParent()).getPivot());
                part.setPos(pivot[0] - pp[0], pp[1] - pivot[1], pivot[2] - pp[2]);
                parent.addChild(part);
            } else {
                part.setPos(pivot[0], 24f - pivot[1], pivot[2]);
                shouldRender.add(part);
            }
            if (bone.getCubes() != null) {
                for (CubesItem c : bone.getCubes()) {
                    float[] o = triple(c.getOrigin());
                    float[] s = triple(c.getSize());
                    boolean mirror = c.getMirror() != null ? c.getMirror() : part.mirror;
                    // Cube uv and the geo's texture size are ignored here, so parts carry no
                    // texture coordinates, unlike TACZ, whose model maps each cube's box or
                    // per-face uv onto its texture.
                    part.cubes.add(new BedrockCube(o[0] - pivot[0], pivot[1] - o[1] - s[1], o[2] - pivot[2],
                            s[0], s[1], s[2], c.getInflate(), mirror));
                }
            }
        }
    }

    private static float[] triple(float[] v) {
        return v == null || v.length < 3 ? new float[3] : v;
    }

    /** The part for a bone name, or null. */
    public BedrockPart getNode(String name) {
        return modelMap.get(name);
    }

    public Map<String, BonesItem> getIndexBones() {
        return indexBones;
    }

    /** The root parts, drawn in order. */
    public List<BedrockPart> getShouldRender() {
        return shouldRender;
    }

    /** Draws the roots into the game's buffer for the render type. */
    public void render(PoseStack pose, ItemDisplayContext context, RenderType renderType, int light, int overlay) {
        VertexConsumer consumer = Minecraft.m_91087_().m_91269_().m_110104_().m_6299_(renderType);
        for (BedrockPart part : shouldRender) {
            part.render(pose, context, consumer, light, overlay, 1f, 1f, 1f, 1f);
        }
    }
}
