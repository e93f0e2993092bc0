// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

public class LootItem extends LootPoolSingletonContainer {
    public final Item item;

    private LootItem(Item item, List<LootItemFunction> functions) {
        super(functions);
        this.item = item;
    }

    /** lootTableItem */
    public static LootPoolSingletonContainer.Builder m_79579_(ItemLike item) {
        return new LootPoolSingletonContainer.Builder() {
            @Override
            public LootPoolEntryContainer build() {
                return new LootItem(item.asItem(), functions);
            }
        };
    }
}
