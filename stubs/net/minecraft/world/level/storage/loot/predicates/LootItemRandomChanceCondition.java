// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.level.storage.loot.predicates;

/** Passes with the given probability. */
public class LootItemRandomChanceCondition implements LootItemCondition {
    public final float probability;

    private LootItemRandomChanceCondition(float probability) {
        this.probability = probability;
    }

    /** randomChance */
    public static LootItemCondition.Builder m_81927_(float probability) {
        return () -> new LootItemRandomChanceCondition(probability);
    }
}
