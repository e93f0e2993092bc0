// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class LootTable {
    public final List<LootPool> pools = new ArrayList<>();

    /** Forge: adds a pool; a second pool with the same name is an error. */
    public void addPool(LootPool pool) {
        if (pool.name != null && getPool(pool.name) != null) {
            throw new RuntimeException("Attempted to add a duplicate pool to loot table: " + pool.name);
        }
        pools.add(pool);
    }

    /** Forge: the pool with that name, or null. */
    @Nullable
    public LootPool getPool(String name) {
        for (LootPool p : pools) {
            if (name.equals(p.name)) return p;
        }
        return null;
    }
}
