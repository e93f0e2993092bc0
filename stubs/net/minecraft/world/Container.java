// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Numbered item storage. */
public interface Container {
    /** getContainerSize */
    int m_6643_();

    /** getItem */
    ItemStack m_8020_(int slot);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);

    /** Splits up to count off the slot's stack. */
    ItemStack removeItem(int slot, int count);

    /** removeItemNoUpdate: takes the whole stack out of the slot. */
    ItemStack m_8016_(int slot);

    /** setChanged */
    void m_6596_();

    default int getMaxStackSize() {
        return 64;
    }
}
