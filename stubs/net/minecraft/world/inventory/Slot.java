// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One place of a container shown in a menu at (x, y). */
public class Slot {
    private final int slot;
    public final Container container;
    /** Index of this slot in its menu's slot list, set by addSlot. */
    public int index;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public int getContainerSlot() {
        return slot;
    }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /** mayPickup */
    public boolean m_8010_(Player player) {
        return true;
    }

    /** getMaxStackSize */
    public int m_6641_() {
        return container.getMaxStackSize();
    }

    /** The most of this stack the slot holds. */
    public int getMaxStackSize(ItemStack stack) {
        return Math.min(m_6641_(), stack.getMaxStackSize());
    }

    /** isActive */
    public boolean m_6659_() {
        return true;
    }

    /** getItem */
    public ItemStack m_7993_() {
        return container.m_8020_(slot);
    }

    /** hasItem */
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** set */
    public void m_5852_(ItemStack stack) {
        container.m_6836_(slot, stack);
        m_6654_();
    }

    /** setChanged */
    public void m_6654_() {
        container.m_6596_();
    }

    /** Splits up to count off this slot's stack. */
    public ItemStack remove(int count) {
        return container.removeItem(slot, count);
    }

    /** Places up to count of the stack here (merging or filling an empty slot); returns what is left. */
    public ItemStack safeInsert(ItemStack stack, int count) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack current = m_7993_();
        int n = Math.min(Math.min(count, stack.m_41613_()), getMaxStackSize(stack) - current.m_41613_());
        if (n <= 0) return stack;
        if (current.m_41619_()) {
            m_5852_(stack.m_41620_(n));
        } else if (ItemStack.isSameItemSameTags(current, stack)) {
            stack.m_41774_(n);
            current.grow(n);
            m_5852_(current);
        }
        return stack;
    }
}
