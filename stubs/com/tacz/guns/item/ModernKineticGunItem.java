// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;

import net.minecraft.world.item.Item;

/** TACZ's gun item (tacz:modern_kinetic_gun), for the host to register; guns do not stack. */
public class ModernKineticGunItem extends Item implements IGun {
    public ModernKineticGunItem() {
        super(new Item.Properties().m_41487_(1));
    }
}
