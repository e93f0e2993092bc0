// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.Entity;

/** The player body: head, body, arms (pivots at x -5 / 5, y 2; slim arms 3 px wide) and legs. */
public class PlayerModel<T extends Entity> extends EntityModel<T> {
    /** head, body, rightArm, leftArm, rightLeg, leftLeg */
    public final ModelPart head;
    public final ModelPart body;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;
    /** crouching */
    public boolean f_102817_;
    /** swimAmount */
    public float f_102818_;
    public final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        this.slim = slim;
        head = root.m_171324_("head");
        body = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
        rightLeg = root.m_171324_("right_leg");
        leftLeg = root.m_171324_("left_leg");
    }

    public static MeshDefinition createMesh(boolean slim) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        float arm = slim ? 3f : 4f;
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4, -8, -4, 8, 8, 8), PartPose.f_171404_);
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171481_(-4, 0, -2, 8, 12, 4), PartPose.f_171404_);
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171481_(1 - arm, -2, -2, arm, 12, 4),
                PartPose.offset(-5, slim ? 2.5f : 2f, 0));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48).m_171481_(-1, -2, -2, arm, 12, 4),
                PartPose.offset(5, slim ? 2.5f : 2f, 0));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-2, 0, -2, 4, 12, 4), PartPose.offset(-1.9f, 12, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48).m_171481_(-2, 0, -2, 4, 12, 4), PartPose.offset(1.9f, 12, 0));
        return mesh;
    }

    private List<ModelPart> parts() {
        return List.of(head, body, f_102811_, f_102812_, rightLeg, leftLeg);
    }

    /** setupAnim: the rest pose (no motion is simulated here) */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Every argument and the f_102817_ and f_102818_ fields are ignored here, so the model
        // always sits in its rest pose; the real setupAnim swings the limbs, turns the head and
        // poses crouching and swimming from them.
        for (ModelPart part : parts()) {
            part.m_171327_(0, 0, 0);
        }
        f_102811_.m_104227_(-5, slim ? 2.5f : 2f, 0);
        f_102812_.m_104227_(5, slim ? 2.5f : 2f, 0);
    }

    @Override
    public void renderToBuffer(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
        // Only these six parts are drawn; the real model also draws its hat, jacket, sleeve and
        // pants layers.
        for (ModelPart part : parts()) {
            part.m_104306_(pose, consumer, light, overlay, r, g, b, a);
        }
    }
}
