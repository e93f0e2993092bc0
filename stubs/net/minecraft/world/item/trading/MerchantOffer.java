// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

/** A trade: what it costs, what it gives and its limits (public fields for checks). */
public class MerchantOffer {
    public final ItemStack costA;
    public final ItemStack costB;
    public final ItemStack result;
    public final int maxUses;
    public final int xp;
    public final float priceMultiplier;

    public MerchantOffer(ItemStack costA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(costA, ItemStack.f_41583_, result, maxUses, xp, priceMultiplier);
    }

    public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this.costA = costA;
        this.costB = costB;
        this.result = result;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    @Override
    public String toString() {
        return "MerchantOffer{" + costA + (costB.m_41619_() ? "" : " + " + costB) + " -> " + result
                + ", maxUses=" + maxUses + ", xp=" + xp + ", priceMultiplier=" + priceMultiplier + "}";
    }
}
