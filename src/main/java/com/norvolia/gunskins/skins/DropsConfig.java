/*
 * Loads drops.json, which lists wandering-trader offers and chest loot entries for blueprint
 * items, and writes a default file first when none exists. The parsed config is merged with the
 * drop blocks of each registered blueprint definition into trader and loot views. The two event
 * handlers rebuild these views every time they run. The trader handler adds one generic and one
 * rare listing, whose offers are rolled from those entries. The loot handler adds one
 * random-chance pool per matching entry to the named table. Until reload runs, only
 * blueprint-defined drops apply.
 */
package com.norvolia.gunskins.skins;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norvolia.gunskins.GunSkinsMod;
import com.norvolia.gunskins.ModItems;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetNbtFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.village.WandererTradesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * drops.json — where blueprints are sold and dropped. Entries from the
 * blueprints' own "drops" blocks are added alongside the ones listed here.
 */
public final class DropsConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Fields left out of the JSON keep these initial values, because Gson builds the object
     * through its no-argument constructor before filling in the keys it finds.
     */
    public static class TraderEntry {
        public String blueprint;
        public int emeralds = 24;
        public boolean rare = false;
        public double chance = 0.3;
        public int max_uses = 2;
    }

    public static class LootEntry {
        public String blueprint;
        public double chance = 0.1;
    }

    public static class Config {
        public List<TraderEntry> wandering_trader = new ArrayList<>();
        /**
         * Keyed by loot table id as a string, for example minecraft:chests/ancient_city, and
         * matched exactly against the loaded table's name.
         */
        public Map<String, List<LootEntry>> loot = new HashMap<>();
    }

    private static Config config = new Config();

    private DropsConfig() {}

    /**
     * Synchronized so two reloads cannot interleave their writes to config. A missing file is
     * created from defaults() and then read back like any other file. A file that fails to read or
     * parse leaves an empty Config, not the defaults. A JSON null for either collection is
     * replaced, so later code can read both fields without null checks.
     */
    public static synchronized void reload() {
        Path file = GunSkinsMod.configDir().resolve("drops.json");
        try {
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                Files.write(file, GSON.toJson(defaults()).getBytes(StandardCharsets.UTF_8));
            }
            Config loaded = GSON.fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Config.class);
            config = loaded != null ? loaded : new Config();
            if (config.wandering_trader == null) config.wandering_trader = new ArrayList<>();
            if (config.loot == null) config.loot = new HashMap<>();
        } catch (Exception e) {
            System.err.println("[vexa's skins] bad drops.json: " + e);
            config = new Config();
        }
        // The logged totals come from the merged views, so they count blueprint-defined drops as
        // well as the file's entries.
        int loots = lootEntries().values().stream().mapToInt(List::size).sum();
        System.out.println("[vexa's skins] drops: " + traderEntries().size() + " trader entries, "
                + loots + " loot entries");
    }

    /**
     * Only used to seed a fresh drops.json; these values are written to disk rather than applied
     * directly.
     */
    private static Config defaults() {
        Config c = new Config();
        TraderEntry asiimov = new TraderEntry();
        asiimov.blueprint = "asiimov";
        asiimov.emeralds = 24;
        asiimov.rare = false;
        asiimov.chance = 0.35;
        asiimov.max_uses = 2;
        c.wandering_trader.add(asiimov);

        TraderEntry sinon = new TraderEntry();
        sinon.blueprint = "sinon";
        sinon.emeralds = 40;
        sinon.rare = true;
        sinon.chance = 0.25;
        sinon.max_uses = 1;
        c.wandering_trader.add(sinon);

        LootEntry ancientCity = new LootEntry();
        ancientCity.blueprint = "sinon";
        ancientCity.chance = 0.12;
        c.loot.put("minecraft:chests/ancient_city", List.of(ancientCity));

        LootEntry endCity = new LootEntry();
        endCity.blueprint = "hanami";
        endCity.chance = 0.10;
        c.loot.put("minecraft:chests/end_city_treasure", List.of(endCity));

        LootEntry bastion = new LootEntry();
        bastion.blueprint = "asiimov";
        bastion.chance = 0.15;
        c.loot.put("minecraft:chests/bastion_treasure", List.of(bastion));
        return c;
    }

    // --- merged views (explicit drops.json entries first, seeded after) ---

    private static List<TraderEntry> traderEntries() {
        // Builds a new list on each call: file entries first, then one entry per blueprint that
        // declares a wandering_trader block. Only that block's non-null fields override
        // TraderEntry's initial values. A blueprint listed both in the file and in its own block
        // appears twice.
        List<TraderEntry> out = new ArrayList<>(config.wandering_trader);
        for (SkinRegistry.BlueprintDef def : SkinRegistry.BLUEPRINTS.values()) {
            SkinRegistry.RawDrops d = def.drops();
            if (d == null || d.wandering_trader == null) continue;
            SkinRegistry.RawTrader t = d.wandering_trader;
            TraderEntry e = new TraderEntry();
            e.blueprint = def.id();
            if (t.emeralds != null) e.emeralds = t.emeralds;
            if (t.rare != null) e.rare = t.rare;
            if (t.chance != null) e.chance = t.chance;
            if (t.max_uses != null) e.max_uses = t.max_uses;
            out.add(e);
        }
        return out;
    }

    private static Map<String, List<LootEntry>> lootEntries() {
        Map<String, List<LootEntry>> out = new HashMap<>();
        // Copies the file's lists, so adding blueprint entries leaves config unchanged; null lists
        // are skipped.
        config.loot.forEach((table, list) -> {
            if (list != null) out.computeIfAbsent(table, k -> new ArrayList<>()).addAll(list);
        });
        for (SkinRegistry.BlueprintDef def : SkinRegistry.BLUEPRINTS.values()) {
            SkinRegistry.RawDrops d = def.drops();
            if (d == null || d.loot == null) continue;
            d.loot.forEach((table, chance) -> {
                LootEntry e = new LootEntry();
                e.blueprint = def.id();
                // A blueprint loot entry with a null chance gets 0.1, the same as LootEntry's
                // initial value.
                e.chance = chance != null ? chance : 0.1;
                out.computeIfAbsent(table, k -> new ArrayList<>()).add(e);
            });
        }
        return out;
    }

    /**
     * Tags the stack with the blueprint id under BlueprintId, the same key the loot pools set.
     */
    private static ItemStack blueprintStack(String id) {
        ItemStack st = new ItemStack(ModItems.BLUEPRINT.get());
        st.m_41784_().m_128359_("BlueprintId", id);
        return st;
    }

    @SubscribeEvent
    public static void onWandererTrades(WandererTradesEvent event) {
        // The same listing class is added to both trade tiers. Each instance draws only from
        // entries whose rare flag equals its own.
        event.getGenericTrades().add(new BlueprintListing(false));
        event.getRareTrades().add(new BlueprintListing(true));
    }

    private static class BlueprintListing implements VillagerTrades.ItemListing {
        private final boolean rare;

        BlueprintListing(boolean rare) { this.rare = rare; }

        @Override
        public MerchantOffer m_213663_(Entity trader, RandomSource random) {
            // Entries with no blueprint, or one missing from BLUEPRINTS, are dropped. Each
            // remaining entry is rolled on its own against its chance. With the defaults, the
            // non-rare pool gets asiimov only when the roll is below 0.35. One survivor is then
            // picked by the index from random.m_188503_, and an empty pool returns null.
            List<TraderEntry> pool = new ArrayList<>();
            for (TraderEntry e : traderEntries()) {
                if (e.rare == rare && e.blueprint != null
                        && SkinRegistry.BLUEPRINTS.containsKey(e.blueprint)
                        && random.m_188500_() < e.chance) pool.add(e);
            }
            if (pool.isEmpty()) return null;
            TraderEntry e = pool.get(random.m_188503_(pool.size()));
            // The price stack holds e.emeralds of Items.f_42616_, and the offer allows e.max_uses
            // uses.
            return new MerchantOffer(
                    new ItemStack(Items.f_42616_, e.emeralds),
                    blueprintStack(e.blueprint),
                    e.max_uses, 5, 0.05f);
        }
    }

    @SubscribeEvent
    public static void onLootTableLoad(LootTableLoadEvent event) {
        // The lookup uses the table's full id string, so a key in drops.json must match it
        // exactly.
        List<LootEntry> entries = lootEntries().get(event.getName().toString());
        if (entries == null) return;
        int i = 0;
        for (LootEntry e : entries) {
            // Entries with no id, or an id missing from BLUEPRINTS, add no pool and do not advance
            // i.
            if (e.blueprint == null || !SkinRegistry.BLUEPRINTS.containsKey(e.blueprint)) continue;
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("BlueprintId", e.blueprint);
            // Each entry gets its own pool with its own chance condition, so several blueprints on
            // one table roll independently. The counter keeps pool names distinct when one
            // blueprint appears twice, for example gunskins_sinon_0 and gunskins_sinon_1.
            event.getTable().addPool(LootPool.m_79043_()
                    .m_79080_(LootItemRandomChanceCondition.m_81927_((float) e.chance))
                    .m_79076_(LootItem.m_79579_(ModItems.BLUEPRINT.get())
                            .m_79078_(SetNbtFunction.m_81187_(tag)))
                    .name("gunskins_" + e.blueprint + "_" + (i++))
                    .m_79082_());
        }
    }
}
