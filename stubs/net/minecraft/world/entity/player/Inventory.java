// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A player's 36 slots: 0-8 hotbar, 9-35 main. */
public class Inventory implements Container {
    public final Player player;
    private final ItemStack[] items = new ItemStack[36];
    /** Selected hotbar slot (0-8). */
    public int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public ItemStack getSelected() {
        return items[selected];
    }

    /**
     * add: merges the stack into equal stacks (selected slot first, then in order), then puts the
     * rest into the first empty slot. The stack is shrunk by what was taken; true if all of it was.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int k = -1; k < items.length && !stack.m_41619_(); k++) {
            ItemStack current = items[k < 0 ? selected : k];
            if (current.m_41619_() || !ItemStack.isSameItemSameTags(current, stack)) continue;
            int n = Math.min(Math.min(current.getMaxStackSize(), getMaxStackSize()) - current.m_41613_(), stack.m_41613_());
            if (n <= 0) continue;
            current.grow(n);
            stack.m_41774_(n);
        }
        for (int i = 0; i < items.length && !stack.m_41619_(); i++) {
            if (!items[i].m_41619_()) continue;
            items[i] = stack.m_41620_(Math.min(stack.m_41613_(), getMaxStackSize()));
        }
        return stack.m_41619_();
    }

    @Override
    public int m_6643_() {
        return items.length;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack taken = items[slot].m_41619_() || count <= 0 ? ItemStack.f_41583_ : items[slot].m_41620_(count);
        if (items[slot].m_41619_()) items[slot] = ItemStack.f_41583_;
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = items[slot];
        items[slot] = ItemStack.f_41583_;
        return stack;
    }

    @Override
    public void m_6596_() {
    }
}
