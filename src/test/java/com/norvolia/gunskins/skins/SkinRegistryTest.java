/*
 * Tests SkinRegistry loading from the config folder and from addon zips in the mods folder,
 * blueprint matching and cost lookup, and how definitions from several packs merge. setUp starts
 * the game harness and empties the mods folder. tearDown empties it again and reloads, so skins
 * from test zips and a BLUEPRINTS map replaced by hand do not reach other tests. Zips are written
 * from name/content pairs, and pack order is set by writing order.txt before reload.
 */
package com.norvolia.gunskins.skins;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvolia.gunskins.GunSkinsMod;
import com.norvolia.gunskins.TestGame;
import com.norvolia.gunskins.skins.SkinRegistry.BlueprintDef;
import com.norvolia.gunskins.skins.SkinRegistry.Credit;
import com.norvolia.gunskins.skins.SkinRegistry.CreditBlock;
import com.norvolia.gunskins.skins.SkinRegistry.Social;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SkinRegistryTest {
    private Path mods;

    @BeforeEach
    void setUp() {
        TestGame.start();
        mods = TestConfig.emptyModsDir();
    }

    @AfterEach
    void tearDown() {
        // Reloading after emptying leaves the registry with only the config folder's content.
        TestConfig.emptyModsDir();
        SkinRegistry.reload();
    }

    /** Writes a zip of name/content pairs into the addon folder. */
    private void zip(String name, String... entries) throws IOException {
        try (OutputStream out = Files.newOutputStream(mods.resolve(name)); ZipOutputStream z = new ZipOutputStream(out)) {
            for (int i = 0; i < entries.length; i += 2) {
                // entries alternates entry name and text; the text is stored as UTF-8 bytes and
                // read back that way in the merge test.
                z.putNextEntry(new ZipEntry(entries[i]));
                z.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static List<String> names(String gunId) {
        return SkinRegistry.getSkinsFor(gunId).stream().map(SkinRegistry.SkinEntry::name).toList();
    }

    @Test
    void reloadLoadsSkinsGloveSkinsAndBlueprintsOfTheConfigFolder() throws IOException {
        SkinRegistry.reload();
        Path guns = GunSkinsMod.configDir().resolve("guns");
        SkinRegistry.SkinEntry asiimov = SkinRegistry.get("tacz", "ak47", "asiimov");
        // The texture must match the bytes of the PNG file on disk.
        assertArrayEquals(Files.readAllBytes(guns.resolve("tacz/ak47/asiimov/asiimov.png")), asiimov.texture());
        assertEquals(List.of("woodland"), names("gunskins:glove_full"));
        // The shipped folder yields 4 skins in all.
        assertEquals(4, SkinRegistry.skinCount());
        assertEquals(java.util.Set.of("asiimov", "hanami", "sinon"), SkinRegistry.BLUEPRINTS.keySet());
        // A cost maps item ids to counts.
        assertEquals(Map.of("minecraft:emerald", 4, "minecraft:orange_dye", 2), SkinRegistry.costFor("tacz:ak47", "asiimov"));
        assertEquals("Asiimov", SkinRegistry.displayFor("tacz:ak47", "asiimov").name());
        assertTrue(SkinRegistry.INGREDIENT_ITEMS.contains("minecraft:pink_dye"));
    }

    private static BlueprintDef def(List<String> guns, List<String> skins, Map<String, Integer> cost,
            Map<String, Map<String, Integer>> costs, Map<String, Map<String, Integer>> skinCosts,
            Map<String, String> dyes, Map<String, Integer> counts) {
        // Only guns, skins and the five cost-related maps vary; requiresBlueprint is true and the
        // other arguments are fixed.
        return new BlueprintDef("t", guns, skins, Map.of(), true, cost, costs, skinCosts, dyes, counts, null);
    }

    @Test
    void blueprintMatchingAndCostPrecedence() {
        BlueprintDef some = def(List.of("a:g"), List.of("red"), null, null, null, null, null);
        assertTrue(some.matches("a:g", "red"));
        assertFalse(some.matches("a:g", "blue"));
        assertFalse(some.matches("b:g", "red"));
        // A "*" gun entry with an empty skin list matches any gun and any skin; a null gun list
        // matches nothing.
        assertTrue(def(List.of("*"), List.of(), null, null, null, null, null).matches("b:g", "any"));
        assertFalse(def(null, List.of(), null, null, null, null, null).matches("a:g", "red"));

        Map<String, Integer> base = Map.of("base", 1), s2 = Map.of("s", 2);
        // Per-gun costs beat the base cost, skin costs and dyes: a:g uses its own entry and any
        // other gun uses the "*" entry, even for red, which has both a skin cost and a dye.
        BlueprintDef byGun = def(List.of("*"), List.of(), base,
                Map.of("a:g", Map.of("c1", 1), "*", Map.of("c2", 1)), Map.of("red", s2), Map.of("red", "dye"), null);
        assertEquals(Map.of("c1", 1), byGun.costFor("a:g", "red"));
        assertEquals(Map.of("c2", 1), byGun.costFor("b:g", "red"));
        // Without per-gun costs, a skin with a dye costs that dye, counted by gun or "*": a:g maps
        // to 0 yet costs 1, b:g gets 3; blue, with only a skin cost, uses it, and green falls back
        // to the base cost.
        BlueprintDef dyes = def(List.of("*"), List.of(), base, null,
                Map.of("red", Map.of("s", 1), "blue", s2), Map.of("red", "dye"), Map.of("*", 3, "a:g", 0));
        assertEquals(Map.of("dye", 1), dyes.costFor("a:g", "red"));
        assertEquals(Map.of("dye", 3), dyes.costFor("b:g", "red"));
        assertEquals(s2, dyes.costFor("b:g", "blue"));
        assertEquals(base, dyes.costFor("b:g", "green"));

        // the registry passes over a matching blueprint whose cost is empty
        SkinRegistry.BLUEPRINTS = Map.of("free", def(List.of("a:g"), List.of(), Map.of(), null, null, null, null),
                "paid", def(List.of("a:g"), List.of(), base, null, null, null, null));
        // Map.of has no fixed iteration order, so this result holds only because the empty cost of
        // free is passed over; a gun with no matching blueprint gets an empty map.
        assertEquals(base, SkinRegistry.costFor("a:g", "red"));
        assertEquals(Map.of(), SkinRegistry.costFor("b:g", "red"));
    }

    @Test
    void addonZipsLoadInPackOrderAndTheTopPackWinsMerges() throws IOException {
        // low.zip keeps its files under a top-level wrap folder and still loads; noguns.json has
        // no guns list and is expected to be skipped.
        zip("low.zip", "wrap/guns/tacz/ak47/camo/camo.png", "low",
                "wrap/guns/blueprints/camo.json", "{\"guns\":[\"tacz:ak47\"],\"skins\":[\"camo\"],"
                        + "\"requires_blueprint\":false,\"cost\":{\"minecraft:emerald\":2,\"minecraft:iron_ingot\":1},"
                        + "\"display\":{\"camo\":{\"name\":\"Low\",\"description\":\"low desc\",\"authors\":{"
                        + "\"Art\":[{\"name\":\"Ann\",\"youtube\":\"https://youtube.com/@ann\","
                        + "\"link\":\"https://www.twitch.tv/ann\",\"foo\":\"bar\"}],\"Code\":\"Bob\"}}}}",
                "wrap/guns/blueprints/noguns.json", "{\"skins\":[\"camo\"]}");
        // top.zip names itself through the description in pack.mcmeta, which becomes its credit
        // block title; low.zip has none and is credited as "low".
        zip("top.zip", "pack.mcmeta", "{\"pack\":{\"description\":\"Top Pack\"}}",
                "guns/tacz/ak47/camo/camo.png", "top", "guns/tacz/m4a1/camo/camo.png", "top",
                "guns/blueprints/camo.json", "{\"guns\":[\"tacz:m4a1\"],\"skins\":[\"camo\"],"
                        + "\"cost\":{\"minecraft:emerald\":5},\"display\":{\"camo\":{\"name\":\"Top\",\"author\":\"Cy, Dee\"}}}",
                "gloves/full/stripes/stripes.png", "x",
                "gloves/full/blueprints/stripes.json", "{\"skins\":[\"stripes\"],\"display\":{\"*\":{\"name\":\"Stripes\"}}}");
        // Listed between the two, a file that is not a valid archive must not stop the others from
        // loading.
        Files.write(mods.resolve("bad.zip"), new byte[]{1, 2, 3});
        // order.txt lists packs from top to bottom.
        Files.write(mods.resolve("order.txt"), List.of("top.zip", "bad.zip", "low.zip"));
        SkinRegistry.reload();

        assertEquals("top", new String(SkinRegistry.get("tacz", "ak47", "camo").texture(), StandardCharsets.UTF_8));
        assertEquals(List.of("asiimov", "camo"), names("tacz:ak47"));
        // A glove blueprint with no guns list gets the glove's own id, unlike noguns.json under
        // guns/blueprints, which is dropped.
        assertEquals(List.of("stripes", "woodland"), names("gunskins:glove_full"));
        assertFalse(SkinRegistry.BLUEPRINTS.containsKey("noguns"));
        BlueprintDef stripes = SkinRegistry.BLUEPRINTS.get("stripes");
        assertEquals(List.of("gunskins:glove_full"), stripes.guns());
        // A "*" display key applies to every skin of the blueprint.
        assertEquals("Stripes", stripes.display().get("stripes").name());

        BlueprintDef camo = SkinRegistry.BLUEPRINTS.get("camo");
        // Guns lists join in low-then-top order; the top pack's requiresBlueprint wins even as an
        // unset default true; cost merges key by key, with top's emerald 5 and low's iron_ingot 1;
        // a display field the top pack leaves out, like description, comes from below.
        assertEquals(List.of("tacz:ak47", "tacz:m4a1"), camo.guns());
        assertTrue(camo.requiresBlueprint());
        assertEquals(Map.of("minecraft:emerald", 5, "minecraft:iron_ingot", 1), camo.cost());
        SkinRegistry.DisplayInfo info = SkinRegistry.displayFor("tacz:m4a1", "camo");
        assertEquals("Top", info.name());
        assertEquals("low desc", info.description());
        // Credits keep one block per pack, lower pack first; roles come from the authors keys, a
        // plain string is one person without links, "Cy, Dee" splits on the comma with an empty
        // role, and the unknown "foo" field adds no link.
        assertEquals(List.of(
                new CreditBlock("low", List.of(
                        new Credit("Ann", "Art", List.of(new Social("youtube", "https://youtube.com/@ann"),
                                new Social("twitch", "https://www.twitch.tv/ann"))),
                        new Credit("Bob", "Code", List.of()))),
                new CreditBlock("Top Pack", List.of(new Credit("Cy", "", List.of()), new Credit("Dee", "", List.of())))),
                info.credits());

        // moving low.zip to the top makes it win
        Files.write(mods.resolve("order.txt"), List.of("low.zip", "bad.zip", "top.zip"));
        // Rewriting order.txt and reloading is enough to flip which pack wins.
        SkinRegistry.reload();
        assertEquals("low", new String(SkinRegistry.get("tacz", "ak47", "camo").texture(), StandardCharsets.UTF_8));
        assertEquals("Low", SkinRegistry.displayFor("tacz:ak47", "camo").name());
        // Now the low pack's explicit false wins, and its emerald count of 2 replaces top's 5.
        assertFalse(SkinRegistry.BLUEPRINTS.get("camo").requiresBlueprint());
        assertEquals(Map.of("minecraft:emerald", 2, "minecraft:iron_ingot", 1), SkinRegistry.BLUEPRINTS.get("camo").cost());
    }
}
