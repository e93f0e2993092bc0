// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** A built pool; its parts are public so they can be read back. */
public class LootPool {
    @Nullable
    public final String name;
    public final List<LootItemCondition> conditions;
    public final List<LootPoolEntryContainer> entries;

    private LootPool(Builder b) {
        this.name = b.name;
        this.conditions = List.copyOf(b.conditions);
        this.entries = List.copyOf(b.entries);
    }

    /** lootPool */
    public static Builder m_79043_() {
        return new Builder();
    }

    public static class Builder {
        private String name;
        private final List<LootItemCondition> conditions = new ArrayList<>();
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();

        /** when */
        public Builder m_79080_(LootItemCondition.Builder condition) {
            conditions.add(condition.build());
            return this;
        }

        /** add */
        public Builder m_79076_(LootPoolEntryContainer.Builder entry) {
            entries.add(entry.build());
            return this;
        }

        /** Forge: the pool's name. */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /** build */
        public LootPool m_79082_() {
            return new LootPool(this);
        }
    }
}
