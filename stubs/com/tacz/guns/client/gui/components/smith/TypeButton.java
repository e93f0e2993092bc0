// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.client.gui.components.smith;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** A 24x25 tab button of the gun smith table showing its tab's icon. */
public class TypeButton extends Button {
    private final ItemStack stack;

    public TypeButton(int x, int y, ItemStack stack, Button.OnPress onPress) {
        super(x, y, 24, 25, Component.m_237119_(), onPress, f_252438_);
        this.stack = stack;
    }
}
