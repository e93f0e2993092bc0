// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.level.storage.loot.functions;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** Merges its tag into the generated stack's tag. */
public class SetNbtFunction implements LootItemFunction {
    public final CompoundTag tag;

    private SetNbtFunction(CompoundTag tag) {
        this.tag = tag;
    }

    /** setTag */
    public static LootItemFunction.Builder m_81187_(CompoundTag tag) {
        CompoundTag copy = tag.copy();
        return () -> new SetNbtFunction(copy);
    }

    @Override
    public ItemStack standinApply(ItemStack stack) {
        CompoundTag target = stack.m_41784_();
        for (String key : tag.getAllKeys()) target.m_128365_(key, tag.get(key).copy());
        return stack;
    }
}
