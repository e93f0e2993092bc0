/*
 * Checks the gunskins creative tab. It must hold one blueprint item per loaded blueprint that
 * requires a blueprint, sorted by id, with each stack's BlueprintId tag naming that blueprint.
 * When BLUEPRINTS is empty, building the tab brings back the default three. setUp and tearDown
 * reload SkinRegistry, so a map a test assigns does not reach other tests.
 */
package com.norvolia.gunskins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.norvolia.gunskins.skins.SkinRegistry;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ModItemsTest {

    @BeforeEach
    void setUp() {
        TestGame.start();
        SkinRegistry.reload();
    }

    @AfterEach
    void tearDown() {
        SkinRegistry.reload();
    }

    /** The blueprint ids of the gunskins tab as the game builds it. */
    private static List<String> tab() {
        CreativeModeTab tab = ForgeRegistry.of(Registries.f_279569_, null).getValue(new ResourceLocation("gunskins:gunskins"));
        List<ItemStack> out = tab.standinBuildContents(new CreativeModeTab.ItemDisplayParameters(false));
        // Every stack in the tab must be the registered blueprint item, not some other item
        // carrying the tag.
        out.forEach(s -> assertSame(ModItems.BLUEPRINT.get(), s.m_41720_()));
        return out.stream().map(s -> s.m_41783_().m_128461_("BlueprintId")).toList();
    }

    private static SkinRegistry.BlueprintDef def(String id, boolean requires) {
        // Matches every gun through "*"; only the id and the requires flag vary.
        return new SkinRegistry.BlueprintDef(id, List.of("*"), List.of(), Map.of(), requires,
                null, null, null, null, null, null);
    }

    @Test
    void tabHoldsOneBlueprintPerLoadedBlueprintSorted() {
        assertEquals(List.of("asiimov", "hanami", "sinon"), tab());
    }

    @Test
    void tabSkipsFreeBlueprintsAndReloadsWhenNoneAreLoaded() {
        SkinRegistry.BLUEPRINTS = Map.of("zeta", def("zeta", true), "alpha", def("alpha", false), "beta", def("beta", true));
        // Map.of has no fixed order, so the sorted result comes from the tab. alpha is left out
        // because it does not require a blueprint.
        assertEquals(List.of("beta", "zeta"), tab());
        SkinRegistry.BLUEPRINTS = Map.of();
        // With no blueprints loaded, building the tab gives the default pack's three again.
        assertEquals(List.of("asiimov", "hanami", "sinon"), tab());
    }
}
