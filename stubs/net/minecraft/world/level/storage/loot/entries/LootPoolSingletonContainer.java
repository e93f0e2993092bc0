// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.level.storage.loot.entries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

/** An entry giving one kind of item, with the functions applied to it. */
public abstract class LootPoolSingletonContainer extends LootPoolEntryContainer {
    public final List<LootItemFunction> functions;

    protected LootPoolSingletonContainer(List<LootItemFunction> functions) {
        this.functions = List.copyOf(functions);
    }

    public abstract static class Builder extends LootPoolEntryContainer.Builder {
        protected final List<LootItemFunction> functions = new ArrayList<>();

        /** apply */
        public Builder m_79078_(LootItemFunction.Builder function) {
            functions.add(function.build());
            return this;
        }
    }
}
