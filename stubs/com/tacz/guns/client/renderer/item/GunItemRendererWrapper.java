// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.client.model.BedrockGunModel;
import com.tacz.guns.client.resource.GunDisplayInstance;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** TACZ's gun item renderer: draws the gun's display model with its texture. */
public class GunItemRendererWrapper {
    public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffer,
                          int light, int overlay) {
        draw(stack, context, pose, light, overlay);
    }

    public void renderFirstPerson(LocalPlayer player, ItemStack stack, ItemDisplayContext context, PoseStack pose,
                                  MultiBufferSource buffer, int light, float partialTicks) {
        draw(stack, context, pose, light, OverlayTexture.f_118083_);
    }

    /**
     * Unlike TACZ's renderer, this stub never picks the display's LOD model and draws into the
     * game's own buffer rather than the buffer passed in.
     */
    private static void draw(ItemStack stack, ItemDisplayContext context, PoseStack pose, int light, int overlay) {
        GunDisplayInstance display = TimelessAPI.getGunDisplay(stack).orElse(null);
        if (display == null) {
            return;
        }
        BedrockGunModel model = display.getGunModel();
        ResourceLocation texture = display.getModelTexture();
        if (model != null && texture != null) {
            model.render(pose, context, RenderType.m_110458_(texture), light, overlay);
        }
    }
}
