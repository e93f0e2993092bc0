// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.renderer.item.GunItemRendererWrapper;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Held by Minecraft (m_91291_). Guns go to TACZ's item renderer, as TACZ's item extension does; others draw nothing. */
public class ItemRenderer {
    private final GunItemRendererWrapper gunRenderer = new GunItemRendererWrapper();

    /** renderStatic */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                          MultiBufferSource buffer, Level level, int seed) {
        if (!stack.m_41619_() && stack.m_41720_() instanceof IGun) {
            gunRenderer.m_108829_(stack, context, pose, buffer, light, overlay);
        }
    }
}
