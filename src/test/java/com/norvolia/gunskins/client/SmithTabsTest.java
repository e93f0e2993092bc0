/*
 * Tests the extra skin and glove tabs that SmithTabs adds to the TACZ gun smith table screen:
 * their x positions on the tab strip, switching between the mod's screens and the smith table, and
 * reopening only the table the player last used. GunSmithTableScreen.TABS is a shared static list
 * that the tests shrink or refill, so the TACZ tabs are copied once and put back after each test.
 * Tabs are clicked through Host at screen coordinates, and the selected type is read only after a
 * frame has been rendered.
 */
package com.norvolia.gunskins.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvolia.gunskins.ModItems;
import com.norvolia.gunskins.TestGame;
import com.norvolia.gunskins.client.gui.GloveScreen;
import com.norvolia.gunskins.client.gui.SkinTableScreen;
import com.norvolia.gunskins.menu.SkinTableMenu;
import com.norvolia.gunskins.network.NetworkHandler;
import com.tacz.guns.client.gui.GunSmithTableScreen;
import com.tacz.guns.inventory.GunSmithTableMenu;
import com.tacz.guns.resource.pojo.data.block.TabConfig;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import standin.Host;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SmithTabsTest {
    /**
     * The copy is taken when the class loads, before any test changes the list.
     */
    private static final List<TabConfig> TACZ_TABS = List.copyOf(GunSmithTableScreen.TABS);
    private static final ResourceLocation STEEL = new ResourceLocation("tacz", "steel_table");

    @BeforeEach
    void setUp() {
        TestGame.reset();
    }

    @AfterEach
    void tearDown() {
        GunSmithTableScreen.TABS.clear();
        GunSmithTableScreen.TABS.addAll(TACZ_TABS);
        TestGame.reset();
    }

    private static Object screen() {
        return Minecraft.m_91087_().f_91080_;
    }

    /** A left click on tab slot {@code slot} of the strip (x 157 + 24 per slot) of the open screen. */
    private static void clickTab(GunSmithTableScreen layout, int slot) {
        // Each slot is 24 wide, so adding 12 hits its centre; e.g. slot 3 is at guiLeft + 157 + 72
        // + 12.
        Host.click(layout.getGuiLeft() + 157 + 24 * slot + 12, layout.getGuiTop() + 12, 0);
    }

    private static ResourceLocation selectedAfterAFrame() {
        // The frame is rendered before SmithTabs.selectedType is read.
        Host.render(0, 0);
        return SmithTabs.selectedType();
    }

    @Test
    void smithTableGetsSkinAndGloveTabsAndTheirScreensReopenItOnTheChosenTab() {
        // Only the first three TACZ tabs are left, so the skin and glove tabs follow at slots 3
        // and 4.
        GunSmithTableScreen.TABS.subList(3, TACZ_TABS.size()).clear();
        ServerPlayer p = TestGame.reset();
        Host.useSmithTable(p, STEEL);
        GunSmithTableScreen smith = assertInstanceOf(GunSmithTableScreen.class, screen());
        assertEquals(3, SmithTabs.tabs().size());
        assertEquals(STEEL, SmithTabs.originTable());
        Host.Frame frame = Host.render(0, 0);
        // The rendered frame draws a blueprint item stack on the strip.
        assertTrue(frame.graphics.standinItems.stream().anyMatch(s -> s.m_41720_() == ModItems.BLUEPRINT.get()));

        clickTab(smith, 3);
        assertInstanceOf(SkinTableScreen.class, screen());
        // The skin table menu keeps the block id of the smith table it came from, which lets a
        // click on a data tab reopen that same table.
        assertEquals(STEEL, assertInstanceOf(SkinTableMenu.class, p.f_36096_).smithTableBlockId);
        clickTab(smith, 2);
        assertInstanceOf(GunSmithTableScreen.class, screen());
        assertEquals(STEEL, assertInstanceOf(GunSmithTableMenu.class, p.f_36096_).getBlockId());
        // Clicking slot 2 reopens the smith table with that slot's data tab selected.
        assertEquals(new ResourceLocation("tacz", "sniper"), selectedAfterAFrame());

        clickTab(smith, 4);
        assertInstanceOf(GloveScreen.class, screen());
        clickTab(smith, 1);
        assertInstanceOf(GunSmithTableScreen.class, screen());
        assertEquals(STEEL, assertInstanceOf(GunSmithTableMenu.class, p.f_36096_).getBlockId());
        assertEquals(new ResourceLocation("tacz", "pistol"), selectedAfterAFrame());
    }

    private static void capture(int tabs) {
        GunSmithTableScreen.TABS.clear();
        for (int i = 0; i < tabs; i++)
            GunSmithTableScreen.TABS.add(new TabConfig(new ResourceLocation("tacz", "t" + i), ItemStack.f_41583_, "t" + i));
        var inv = TestGame.start().m_150109_();
        // A menu with a null third argument is enough for capture, which the tests use only to
        // read the tab positions.
        SmithTabs.capture(new GunSmithTableScreen(new GunSmithTableMenu(0, inv, null), inv, Component.m_237119_()));
    }

    @Test
    void extraTabsFollowTheDataTabsAndSpillPastAFullStripOnlyOnTheLastPage() {
        capture(9);
        assertEquals(-1, SmithTabs.tabX(0));
        assertEquals(205, SmithTabs.tabX(1));
        // One tab further on is 24 pixels to the right, the same spacing that clickTab uses.
        assertEquals(229, SmithTabs.tabX(1, 1));
        capture(13);
        assertEquals(301, SmithTabs.tabX(1, 0));
        assertEquals(345, SmithTabs.tabX(1, 1));
        capture(0);
        assertEquals(369, SmithTabs.tabX(0, 1));
    }

    @Test
    void smithTableReopensOnlyTheTableThePlayerLastOpened() {
        ServerPlayer p = TestGame.reset();
        Host.useSmithTable(p, STEEL);
        TestGame.reset();
        NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.OpenSmithTablePacket(new ResourceLocation("tacz", "gun_smith_table")));
        // The packet names gun_smith_table, but the server reopens STEEL, the last table this
        // player used.
        assertEquals(STEEL, assertInstanceOf(GunSmithTableMenu.class, p.f_36096_).getBlockId());

        TestGame.reset();
        NetworkHandler.SMITH_TABLES.clear(); // a player who opened no table
        NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.OpenSmithTablePacket(STEEL));
        // With no table on record, nothing opens and the player's open menu stays null.
        assertNull(p.f_36096_);
    }
}
