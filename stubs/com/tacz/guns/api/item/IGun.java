// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.api.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Implemented by TACZ's gun items. */
public interface IGun {
    /** The gun id stored in the stack's "GunId" tag, or null. */
    default ResourceLocation getGunId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? null : ResourceLocation.m_135820_(tag.m_128461_("GunId"));
    }
}
