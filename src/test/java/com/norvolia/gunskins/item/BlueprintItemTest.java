/*
 * Tests the text tooltip and the optional tooltip image of blueprint items, built from
 * SkinRegistry blueprint definitions. define() copies the current definitions, adds or replaces
 * one entry with its display info under the key "*", and installs the new map. The tests read the
 * lines with Shift up or down through Screen.standinShiftDown. tearDown clears that flag and
 * reloads the registry, dropping any defined entries.
 */
package com.norvolia.gunskins.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvolia.gunskins.ModItems;
import com.norvolia.gunskins.TestGame;
import com.norvolia.gunskins.client.gui.BlueprintTooltipRenderer;
import com.norvolia.gunskins.skins.SkinRegistry;
import com.norvolia.gunskins.skins.SkinRegistry.Credit;
import com.norvolia.gunskins.skins.SkinRegistry.CreditBlock;
import com.norvolia.gunskins.skins.SkinRegistry.DisplayInfo;
import com.norvolia.gunskins.skins.SkinRegistry.Social;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.gui.ClientTooltipComponentManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BlueprintItemTest {

    @BeforeEach
    void setUp() {
        TestGame.start();
        SkinRegistry.reload();
    }

    @AfterEach
    void tearDown() {
        Screen.standinShiftDown = false;
        SkinRegistry.reload();
    }

    private static ItemStack blueprint(String id) {
        // A null id gives a stack with no blueprint tag, which the tooltip treats as a blank
        // blueprint.
        return id == null ? new ItemStack(ModItems.BLUEPRINT.get()) : TestGame.blueprint(id);
    }

    private static List<String> lines(ItemStack s) {
        // Takes the stack's tooltip text as plain strings, without styling.
        return s.m_41651_(null, () -> false).stream().map(Component::getString).toList();
    }

    private static void define(String id, List<String> guns, List<String> skins, DisplayInfo info) {
        Map<String, SkinRegistry.BlueprintDef> all = new HashMap<>(SkinRegistry.BLUEPRINTS);
        // A null info becomes an empty map, not a "*" entry.
        all.put(id, new SkinRegistry.BlueprintDef(id, guns, skins, info == null ? Map.of() : Map.of("*", info),
                true, null, null, null, null, null, null));
        SkinRegistry.BLUEPRINTS = all;
    }

    @Test
    void defaultPackBlueprintShowsNameDescriptionAndGunGrid() {
        ItemStack bp = blueprint("asiimov");
        assertEquals(List.of("Blueprint: Asiimov", "White and orange sci-fi finish."), lines(bp));
        // A blueprint whose gun ids resolve gets a grid image holding one gun stack per gun, each
        // tagged with its GunId.
        BlueprintTooltip grid = (BlueprintTooltip) bp.m_150921_().orElseThrow();
        assertEquals(1, grid.guns().size());
        assertEquals("tacz:ak47", grid.guns().get(0).m_41783_().m_128461_("GunId"));
        assertInstanceOf(BlueprintTooltipRenderer.class, ClientTooltipComponentManager.createClientTooltipComponent(grid));
    }

    @Test
    void creditsGroupByRoleWithTagsAndLinksOnlyWhileShiftIsHeld() {
        // The gun ids "*" and "not a gun id" resolve to no gun, so they are listed as text under
        // "Guns:" and no grid image is made.
        define("neon", List.of("*", "not a gun id"), List.of(), new DisplayInfo("Neon", "", "", null, List.of(
                new CreditBlock("", List.of(
                        new Credit("Ann", "Art", List.of(new Social("twitter", "https://x.com/ann"))),
                        new Credit("Bob", "Art", List.of()),
                        new Credit("Cy", "", List.of(new Social("github", ""))))))));
        ItemStack bp = blueprint("neon");
        // Credits sharing a role are grouped: Bob gets seven spaces instead of repeating "Art:".
        // An empty role is shown as "Authors:". Social platforms appear in parentheses, with
        // twitter shown as X.
        List<String> credits = List.of("Art: Ann (X)", "       Bob", "Authors: Cy (GitHub)");
        List<String> guns = List.of("Guns:", "  *", "  not a gun id");
        List<String> hidden = new java.util.ArrayList<>(List.of("Blueprint: Neon"));
        hidden.addAll(credits);
        hidden.add("Hold Shift for links");
        hidden.addAll(guns);
        assertEquals(hidden, lines(bp));
        assertTrue(bp.m_150921_().isEmpty());

        Screen.standinShiftDown = true;
        List<String> shown = lines(bp);
        // With Shift held, a link line follows Ann's entry at index 2 and the "Hold Shift for
        // links" hint is dropped. Cy's GitHub entry has an empty link, so no line is added for it,
        // and "Guns:" follows directly.
        assertEquals("         X https://x.com/ann", shown.get(2));
        assertEquals(List.of("       Bob", "Authors: Cy (GitHub)", "Guns:"), shown.subList(3, 6));
    }

    @Test
    void severalPacksGetHeadersAndAPlainAuthorIsUsedWithoutCredits() {
        define("duo", List.of("tacz:ak47"), List.of("duo"), new DisplayInfo("", null, "", null, List.of(
                new CreditBlock("Alpha", List.of(new Credit("Ann", "", List.of()))),
                new CreditBlock("Beta", List.of(new Credit("Bob", "", List.of()))))));
        // Named credit blocks each get a header line. An empty display name falls back to the
        // blueprint id.
        assertEquals(List.of("Blueprint: duo", "Alpha:", "Authors: Ann", "Beta:", "Authors: Bob"), lines(blueprint("duo")));
        define("solo", List.of("tacz:ak47"), List.of(), new DisplayInfo(null, null, "Zed", null, List.of()));
        // With no credit blocks, the plain author field is shown as "By Zed".
        assertEquals(List.of("Blueprint: solo", "By Zed"), lines(blueprint("solo")));
    }

    @Test
    void blankAndUnknownBlueprints() {
        assertEquals(List.of("Blueprint", "Blank blueprint"), lines(blueprint(null)));
        assertEquals(List.of("Blueprint: ghost", "Unknown blueprint: ghost"), lines(blueprint("ghost")));
        // An id missing from the registry has no grid image.
        assertTrue(blueprint("ghost").m_150921_().isEmpty());
    }
}
