// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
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
        // Stores the stack as given; the real SimpleContainer first cuts an oversized stack down
        // to the container's maximum stack size.
        items[slot] = stack;
        m_6596_();
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack taken = items[slot].m_41619_() || count <= 0 ? ItemStack.f_41583_ : items[slot].m_41620_(count);
        if (items[slot].m_41619_()) items[slot] = ItemStack.f_41583_;
        if (!taken.m_41619_()) m_6596_();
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
