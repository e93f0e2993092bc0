// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.level.storage.loot.entries;

public abstract class LootPoolEntryContainer {
    public abstract static class Builder {
        public abstract LootPoolEntryContainer build();
    }
}
