// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.resource.pojo.data.block;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** One tab of the gun smith table: id, icon and the translation key of its name. */
public record TabConfig(ResourceLocation id, ItemStack icon, String name) {
    public Component getName() {
        return Component.m_237115_(name);
    }
}
