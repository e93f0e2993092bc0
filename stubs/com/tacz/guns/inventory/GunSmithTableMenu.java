// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.extensions.IForgeMenuType;

/** The gun smith table's menu (no slots), remembering which table block opened it. */
public class GunSmithTableMenu extends AbstractContainerMenu {
    /** Its menu type; the client menu reads the block id from the open-screen data. */
    public static final MenuType<GunSmithTableMenu> TYPE =
            IForgeMenuType.create((id, inv, buf) -> new GunSmithTableMenu(id, inv, buf.m_130281_()));

    private final Inventory inventory;
    private final ResourceLocation blockId;

    public GunSmithTableMenu(int id, Inventory inventory, ResourceLocation blockId) {
        super(TYPE, id);
        this.inventory = inventory;
        this.blockId = blockId;
    }

    public ResourceLocation getBlockId() {
        return blockId;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
}
