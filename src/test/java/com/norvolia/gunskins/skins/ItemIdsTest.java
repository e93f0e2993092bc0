/*
 * Tests how ItemIds.resolve picks a ResourceLocation from the id tags of an item stack: which tag
 * wins, when DisplayId overrides it, and that bad or missing ids fall through to null.
 */
package com.norvolia.gunskins.skins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ItemIdsTest {

    /** An item stack with the given tag key/value pairs. */
    private static ResourceLocation resolve(String... tags) {
        ItemStack stack = new ItemStack(Items.f_42616_);
        // Arguments alternate key and value, so an odd count would index past the end.
        for (int i = 0; i < tags.length; i += 2) stack.m_41784_().m_128359_(tags[i], tags[i + 1]);
        return ItemIds.resolve(stack);
    }

    @Test
    void eachIdTagResolvesAndDisplayIdOverridesOnlyNonGunTags() {
        // DisplayId replaces a melee id but not a GunId, and it is ignored when it is not a valid
        // location, as with "Not Valid!"; a ConsumableId without a namespace gets minecraft.
        assertEquals(new ResourceLocation("tacz:ak47"), resolve("GunId", "tacz:ak47", "DisplayId", "tacz:m4a1"));
        assertEquals(new ResourceLocation("lr:knife_skin"), resolve("MeleeWeaponId", "lr:knife", "DisplayId", "lr:knife_skin"));
        assertEquals(new ResourceLocation("lr:nade"), resolve("ThrowableId", "lr:nade", "DisplayId", "Not Valid!"));
        assertEquals(new ResourceLocation("minecraft:medkit"), resolve("ConsumableId", "medkit"));
    }

    @Test
    void invalidOrMissingIdsFallThrough() {
        // An invalid GunId does not end the search, and the next tag with a valid id is used;
        // DisplayId alone resolves nothing.
        assertEquals(new ResourceLocation("lr:nade"), resolve("GunId", "Bad Id!", "ThrowableId", "lr:nade"));
        assertNull(resolve("GunId", "Bad Id!"));
        assertNull(resolve("DisplayId", "tacz:ak47"));
        assertNull(ItemIds.resolve(new ItemStack(Items.f_42616_)));
        // The empty stack also returns null.
        assertNull(ItemIds.resolve(ItemStack.f_41583_));
    }
}
