package com.norvolia.gunskins.skins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvolia.gunskins.GunSkinsMod;
import com.norvolia.gunskins.ModItems;
import com.norvolia.gunskins.TestGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetNbtFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.village.WandererTradesEvent;
import standin.Host;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DropsConfigTest {
    /**
     * drops is the live config file the tests overwrite; dropper is an extra blueprint file that
     * only the merge test creates, so tearDown deletes it if it exists.
     */
    private Path drops, dropper;
    /**
     * Original drops.json text, restored after each test so the next test starts from the shipped
     * file.
     */
    private String saved;

    @BeforeEach
    void setUp() throws IOException {
        TestGame.start();
        drops = GunSkinsMod.configDir().resolve("drops.json");
        dropper = GunSkinsMod.configDir().resolve("guns/blueprints/dropper.json");
        // Read before any test writes, so a test that deletes or breaks the file can still be
        // undone.
        saved = Files.readString(drops);
        SkinRegistry.reload();
        DropsConfig.reload();
    }

    @AfterEach
    void tearDown() throws IOException {
        // Removing dropper and restoring drops.json before reloading puts both registries back
        // where setUp found them.
        Files.deleteIfExists(dropper);
        Files.writeString(drops, saved);
        SkinRegistry.reload();
        DropsConfig.reload();
    }

    /** The blueprint id and chance of each pool: "id@chance". */
    private static List<String> pools(LootTable table) {
        List<String> out = new ArrayList<>();
        // Each pool must hold a blueprint entry first, with a set-NBT function and a random-chance
        // condition first in their lists; a pool of any other shape fails a cast or the
        // assertSame.
        for (LootPool pool : table.pools) {
            LootItem item = (LootItem) pool.entries.get(0);
            assertSame(ModItems.BLUEPRINT.get(), item.item);
            String id = ((SetNbtFunction) item.functions.get(0)).tag.m_128461_("BlueprintId");
            out.add(id + "@" + ((LootItemRandomChanceCondition) pool.conditions.get(0)).probability);
        }
        return out;
    }

    private static LootTable load(String id) {
        // A fresh empty table, so only pools added by the event's listeners appear in the result.
        LootTable table = new LootTable();
        MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(new ResourceLocation(id), table));
        return table;
    }

    /** The offers the listing makes for several traders: "id x emeralds / uses". */
    private static Set<String> offers(VillagerTrades.ItemListing listing) {
        Set<String> out = new TreeSet<>();
        // A fixed seed keeps the 200 draws the same on every run.
        RandomSource random = RandomSource.m_216335_(1);
        // Calling the listing 200 times with one random source collects each distinct offer it can
        // make, and the TreeSet sorts them for comparison.
        for (int i = 0; i < 200; i++) {
            MerchantOffer o = listing.m_213663_(null, random);
            // Null offers, which the broken-config test expects, are skipped, so a listing that
            // never trades yields an empty set.
            if (o == null) continue;
            assertSame(Items.f_42616_, o.costA.m_41720_());
            assertSame(ModItems.BLUEPRINT.get(), o.result.m_41720_());
            out.add(o.result.m_41783_().m_128461_("BlueprintId") + " x" + o.costA.m_41613_() + " /" + o.maxUses);
        }
        return out;
    }

    @Test
    void serverStartAddsTheDefaultBlueprintPoolsAndTrades() {
        // These values come from the shipped drops.json and blueprint files read in setUp;
        // changing those files changes these expectations.
        assertEquals(List.of("sinon@0.12"), pools(Host.LOADED_TABLES.get(new ResourceLocation("minecraft:chests/ancient_city"))));
        assertEquals(List.of(), pools(Host.LOADED_TABLES.get(new ResourceLocation("minecraft:chests/simple_dungeon"))));
        assertEquals(Set.of("asiimov x24 /2"), offers(Host.GENERIC_TRADES.get(0)));
        assertEquals(Set.of("sinon x40 /1"), offers(Host.RARE_TRADES.get(0)));
    }

    @Test
    void dropsJsonEntriesAndBlueprintDropsAreMerged() throws IOException {
        // The second entry of each section names "gone", which no blueprint file defines, so both
        // are expected to vanish.
        Files.writeString(drops, "{\"wandering_trader\":[{\"blueprint\":\"hanami\",\"emeralds\":7,\"rare\":true,\"chance\":1.0},"
                + "{\"blueprint\":\"gone\",\"rare\":true,\"chance\":1.0}],"
                + "\"loot\":{\"minecraft:chests/simple_dungeon\":[{\"blueprint\":\"hanami\",\"chance\":0.5},{\"blueprint\":\"gone\"}]}}");
        // A blueprint file can carry its own drops, a chance per loot table and a trader entry,
        // and these appear under the blueprint's own id.
        Files.writeString(dropper, "{\"guns\":[\"tacz:ak47\"],\"drops\":{\"loot\":{\"minecraft:chests/simple_dungeon\":0.25},"
                + "\"wandering_trader\":{\"rare\":true,\"emeralds\":9,\"chance\":1.0}}}");
        SkinRegistry.reload();
        DropsConfig.reload();

        assertEquals(List.of("hanami@0.5", "dropper@0.25"), pools(load("minecraft:chests/simple_dungeon")));
        // ancient_city is empty because the rewritten drops.json replaces the default entries
        // rather than adding to them.
        assertEquals(List.of(), pools(load("minecraft:chests/ancient_city")));
        List<VillagerTrades.ItemListing> generic = new ArrayList<>(), rare = new ArrayList<>();
        // The mod's listing is expected at index 0 of both lists, even the generic one with no
        // entries, which then never makes an offer.
        MinecraftForge.EVENT_BUS.post(new WandererTradesEvent(generic, rare));
        assertEquals(Set.of(), offers(generic.get(0)));
        // Both rare offers come out with 2 uses, although neither file sets a use count.
        assertEquals(Set.of("dropper x9 /2", "hanami x7 /2"), offers(rare.get(0)));
    }

    @Test
    void missingDropsJsonIsWrittenWithDefaultsAndABrokenOneGivesNoDrops() throws IOException {
        // Deleting the file makes reload write a default one, which is parsed back to check its
        // two trader entries and three loot tables.
        Files.delete(drops);
        DropsConfig.reload();
        JsonObject written = new Gson().fromJson(Files.readString(drops), JsonObject.class);
        assertEquals(2, written.getAsJsonArray("wandering_trader").size());
        assertEquals(Set.of("minecraft:chests/ancient_city", "minecraft:chests/end_city_treasure",
                "minecraft:chests/bastion_treasure"), written.getAsJsonObject("loot").keySet());
        // The defaults that were written are also applied: end_city_treasure gets hanami at 0.1.
        assertEquals(List.of("hanami@0.1"), pools(load("minecraft:chests/end_city_treasure")));

        // A file that is not valid JSON leaves no pools and a generic listing that returns null,
        // rather than keeping the previous config.
        Files.writeString(drops, "{broken");
        DropsConfig.reload();
        assertEquals(List.of(), pools(load("minecraft:chests/end_city_treasure")));
        assertNull(Host.GENERIC_TRADES.get(0).m_213663_(null, RandomSource.m_216335_(1)));
    }
}
