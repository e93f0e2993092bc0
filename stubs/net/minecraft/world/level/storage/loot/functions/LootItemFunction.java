// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.world.item.ItemStack;

public interface LootItemFunction {
    /** Applies the function to a generated stack. */
    ItemStack standinApply(ItemStack stack);

    interface Builder {
        LootItemFunction build();
    }
}
