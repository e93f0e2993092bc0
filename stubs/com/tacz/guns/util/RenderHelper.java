// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.util;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.HumanoidArm;

public final class RenderHelper {
    private RenderHelper() {
    }

    /** Draws the player's arm in first person while holding a gun (nothing is drawn here). */
    public static void renderFirstPersonArm(LocalPlayer player, HumanoidArm arm, PoseStack pose, int light) {
    }
}
