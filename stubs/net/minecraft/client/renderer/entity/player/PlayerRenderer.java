// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** The player renderer for one skin model ("default" wide arms or "slim"). */
public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation SKIN = new ResourceLocation("textures/entity/player/wide/steve.png");

    public PlayerRenderer(boolean slim) {
        // Adds no layers, unlike Minecraft, which adds armour, held-item and other layers here.
        super(new PlayerModel<>(LayerDefinition.m_171565_(PlayerModel.createMesh(slim), 64, 64).m_171564_(), slim));
    }

    /** The first-person right arm. */
    public void m_117770_(PoseStack pose, MultiBufferSource buffer, int light, AbstractClientPlayer player) {
        renderHand(pose, buffer, light, player, model.f_102811_);
    }

    /** The first-person left arm. */
    public void m_117813_(PoseStack pose, MultiBufferSource buffer, int light, AbstractClientPlayer player) {
        renderHand(pose, buffer, light, player, model.f_102812_);
    }

    private void renderHand(PoseStack pose, MultiBufferSource buffer, int light, AbstractClientPlayer player, ModelPart arm) {
        PlayerModel<AbstractClientPlayer> model = m_7200_();
        model.f_102608_ = 0f;
        model.f_102817_ = false;
        model.f_102818_ = 0f;
        model.m_6973_(player, 0f, 0f, 0f, 0f, 0f);
        arm.f_104203_ = 0f;
        // Always the fixed wide skin, no sleeve; Minecraft uses the player's skin and then draws
        // the sleeve.
        arm.render(pose, buffer.m_6299_(RenderType.m_110458_(SKIN)), light, OverlayTexture.f_118083_);
    }
}
