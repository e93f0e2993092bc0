package com.norvolia.gunskins.menu;

import com.norvolia.gunskins.ModMenus;
import com.norvolia.gunskins.item.BlueprintItem;
import com.norvolia.gunskins.skins.ItemIds;
import com.norvolia.gunskins.skins.SkinRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class SkinTableMenu extends AbstractContainerMenu {

    /** Holds the gun being skinned. */
    public final SimpleContainer gunContainer = new SimpleContainer(1);
    /**
     * Stays null unless set from outside this class; nothing here reads it.
     */
    public ResourceLocation smithTableBlockId = null;

    /** Whether an item may be picked up or shift-moved at the table: skinnable items,
     *  blueprints and registered skin ingredients (empty stacks always pass). */
    public static boolean isUsable(ItemStack stack) {
        if (stack.m_41619_()) return true;
        if (ItemIds.isSkinnable(stack)
                || stack.m_41720_() instanceof BlueprintItem) return true;
        // An item with no registry key is rejected. Otherwise it must be listed in
        // INGREDIENT_ITEMS by its full id string, such as "namespace:path".
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key != null && SkinRegistry.INGREDIENT_ITEMS.contains(key.toString());
    }

    public SkinTableMenu(int id, Inventory playerInv) {
        super(ModMenus.SKIN_TABLE.get(), id);

        // --- Gun input slot (slot 0) ---
        this.m_38897_(new Slot(gunContainer, 0, 59, 68) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return ItemIds.isSkinnable(stack);
            }

            @Override
            public int m_6641_() {
                // At most one item fits, so placing a whole stack here still leaves only one as
                // the gun.
                return 1;
            }

            @Override
            public boolean m_6659_() {
                return false; // not shown as a regular slot
            }
        });

        // --- Player inventory: main rows (slots 1..27), then hotbar (slots 28..36) ---
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                this.m_38897_(new LockedSlot(playerInv, 9 + row * 9 + col, 92 + col * 18, 198 + row * 18));
        // Hotbar slots use inventory indices 0..8 and main rows use 9..35. For example, row 1, col
        // 2 is inventory index 20 and menu slot 1 + 9 + 2 = 12.
        for (int col = 0; col < 9; col++)
            this.m_38897_(new LockedSlot(playerInv, col, 92 + col * 18, 256));
    }

    /** Player-inventory slot whose item can only be picked up when it is usable at the table. */
    private static class LockedSlot extends Slot {
        LockedSlot(Inventory inv, int index, int x, int y) { super(inv, index, x, y); }
        @Override public boolean m_8010_(Player player) { return SkinTableMenu.isUsable(m_7993_()); }
    }

    public ItemStack getGun() {
        return gunContainer.m_8020_(0);
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // gunContainer lives only as long as this menu, so the gun goes back to the player on
        // close instead of being lost.
        this.m_150411_(player, gunContainer);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;

        ItemStack stack = slot.m_7993_();
        // Items that cannot be picked up cannot be shift-moved either.
        if (index != 0 && !isUsable(stack)) return ItemStack.f_41583_;
        ItemStack result = stack.m_41777_();

        if (index == 0) {
            // Gun out -> player inventory.
            if (!this.m_38903_(stack, 1, 37, true)) return ItemStack.f_41583_;
        } else if (ItemIds.isSkinnable(stack) && !this.f_38839_.get(0).m_6657_()) {
            // One skinnable item into the empty gun slot.
            ItemStack swapped = stack.m_41620_(1);
            this.f_38839_.get(0).m_5852_(swapped);
        } else if (index < 28) {
            // Main inventory -> hotbar.
            if (!this.m_38903_(stack, 28, 37, false)) return ItemStack.f_41583_;
        } else {
            // Hotbar -> main inventory.
            if (!this.m_38903_(stack, 1, 28, false)) return ItemStack.f_41583_;
        }

        // Clear the source slot if the move emptied it. Otherwise mark it changed so the new count
        // is synced.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();

        return result;
    }
}
