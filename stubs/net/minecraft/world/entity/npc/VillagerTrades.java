// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.entity.npc;

import javax.annotation.Nullable;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.trading.MerchantOffer;

public class VillagerTrades {
    public interface ItemListing {
        /** getOffer: the offer for this trader, or null for none. */
        @Nullable
        MerchantOffer m_213663_(Entity trader, RandomSource random);
    }
}
