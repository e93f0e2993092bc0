// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.item.ItemStack;

public class LivingEntity extends Entity {
    public LivingEntity(UUID uuid) {
        super(uuid);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return ItemStack.f_41583_;
    }
}
