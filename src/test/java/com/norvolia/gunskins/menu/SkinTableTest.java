/*
 * Tests the skin table through its server menu and its client screen. The table is opened with
 * OpenTablePacket and a gun is shift-clicked into it. Tests then check which skins are offered,
 * what applying costs through the Apply button or ApplySkinPacket, the Clear button, and the slot
 * and shift-click rules. In the menu's slot list, 0 is the gun slot, 1 to 27 are the main rows
 * (inventory 9 to 35) and 28 to 36 are hotbar slots 0 to 8.
 */
package com.norvolia.gunskins.menu;

import static com.norvolia.gunskins.TestGame.blueprint;
import static com.norvolia.gunskins.TestGame.gun;
import static com.norvolia.gunskins.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvolia.gunskins.TestGame;
import com.norvolia.gunskins.client.gui.SkinTableScreen;
import com.norvolia.gunskins.network.NetworkHandler;
import com.norvolia.gunskins.network.NetworkHandler.ApplySkinPacket;
import com.norvolia.gunskins.skins.SkinRegistry;
import com.norvolia.gunskins.skins.SkinUnlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import standin.Host;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SkinTableTest {
    private static final String ASIIMOV = "tacz/ak47/asiimov";

    @BeforeEach
    void setUp() {
        TestGame.start();
        SkinRegistry.reload();
        TestGame.forgetUnlocks();
    }

    @AfterEach
    void tearDown() {
        Screen.standinShiftDown = false;
        TestGame.reset();
        TestGame.start().standinClient.standinCreative = false;
    }

    /** Opens the table through the packet with this inventory and shift-clicks hotbar slot 0 (the gun) into it. */
    private static SkinTableScreen open(boolean creative, ItemStack... inv) {
        ServerPlayer p = TestGame.reset(inv);
        p.standinCreative = creative;
        p.standinClient.standinCreative = creative;
        NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.OpenTablePacket());
        assertInstanceOf(SkinTableMenu.class, p.f_36096_);
        SkinTableScreen screen = assertInstanceOf(SkinTableScreen.class, Minecraft.m_91087_().f_91080_);
        click(screen, 28, true);
        // Runs one screen update after the gun moves in, before any skin button is looked up.
        screen.m_86600_();
        return screen;
    }

    private static void click(SkinTableScreen s, int slot, boolean shift) {
        Slot sl = s.f_97732_.f_38839_.get(slot);
        Screen.standinShiftDown = shift;
        // Slots are 16 pixels, so +8 hits the slot's centre. The shift flag is held only for this
        // one click.
        Host.click(s.f_97735_ + sl.f_40220_ + 8, s.f_97736_ + sl.f_40221_ + 8, 0);
        Screen.standinShiftDown = false;
    }

    private static Button button(Screen s, String label) {
        // Returns the first button whose label matches, or null when the screen offers no such
        // skin.
        for (var c : s.m_6702_()) if (c instanceof Button b && b.m_6035_().getString().equals(label)) return b;
        return null;
    }

    private static void press(AbstractWidget w) {
        // Clicks two pixels inside the widget's top-left corner.
        Host.click(w.m_252754_() + 2, w.m_252907_() + 2, 0);
    }

    private static ServerPlayer player() {
        return TestGame.start();
    }

    private static int count(String id) {
        int n = 0;
        for (int i = 0; i < 36; i++) {
            ItemStack s = player().m_150109_().m_8020_(i);
            // Matches by comparing the item's toString with the registry id.
            if (!s.m_41619_() && s.m_41720_().toString().equals(id)) n += s.m_41613_();
        }
        return n;
    }

    private static ItemStack gunInSlot() {
        // Reads the gun slot of the server-side open menu, not the screen's copy.
        return ((SkinTableMenu) player().f_36096_).getGun();
    }

    private static String skinOf(ItemStack gun) {
        return gun.m_41783_().m_128461_("GunSkinsId");
    }

    private static String gunIdAt(int inventorySlot) {
        return player().m_150109_().m_8020_(inventorySlot).m_41783_().m_128461_("GunId");
    }

    @Test
    void tableAppliesALockedSkinWithItsBlueprintForItsCostAndClearRemovesIt() {
        SkinTableScreen screen = open(false, gun("tacz:ak47"), blueprint("asiimov"),
                stack("minecraft:emerald", 5), stack("minecraft:orange_dye", 2));
        assertEquals("tacz:ak47", gunInSlot().m_41783_().m_128461_("GunId"));
        press(button(screen, "Asiimov"));
        // After Asiimov is selected, this click applies it. The gun then leaves the slot and goes
        // back to inventory slot 0 with its GunSkinsId set.
        Host.click(screen.f_97735_ + 300, screen.f_97736_ + 170, 0);

        assertTrue(gunInSlot().m_41619_());
        assertTrue(screen.m_6262_().getGun().m_41619_());
        assertEquals(ASIIMOV, skinOf(player().m_150109_().m_8020_(0)));
        // Five emeralds minus the cost of four leaves one, and both orange dyes are used.
        assertEquals(1, count("minecraft:emerald"));
        assertEquals(0, count("minecraft:orange_dye"));

        // The skinned gun is moved back in and updated again so the Clear button acts on it.
        click(screen, 28, true);
        screen.m_86600_();
        press(button(screen, "Clear"));
        assertFalse(player().m_150109_().m_8020_(0).m_41783_().m_128441_("GunSkinsId"));
    }

    @Test
    void applyIsRefusedForAnotherGunsSkinWithoutAMatchingBlueprintOrWithoutTheFullCost() {
        open(false, gun("tacz:ak47"), blueprint("asiimov"), stack("minecraft:emerald", 4), stack("minecraft:orange_dye", 2));
        // The sinon skin is for the m4a1, so it is refused on an ak47 even with a valid blueprint
        // in hand.
        NetworkHandler.CHANNEL.sendToServer(new ApplySkinPacket("tacz/m4a1/sinon"));
        assertEquals("", skinOf(gunInSlot()));

        // Each open() resets the inventory, so each case starts with its own stacks.
        open(false, gun("tacz:ak47"), blueprint("sinon"), stack("minecraft:emerald", 4), stack("minecraft:orange_dye", 2));
        NetworkHandler.CHANNEL.sendToServer(new ApplySkinPacket(ASIIMOV));
        assertEquals("", skinOf(gunInSlot()));
        assertEquals(4, count("minecraft:emerald"));

        // Four emeralds and one dye is one dye short, and nothing at all is taken.
        open(false, gun("tacz:ak47"), blueprint("asiimov"), stack("minecraft:emerald", 4), stack("minecraft:orange_dye", 1));
        NetworkHandler.CHANNEL.sendToServer(new ApplySkinPacket(ASIIMOV));
        assertEquals("", skinOf(gunInSlot()));
        assertEquals(4, count("minecraft:emerald"));
        assertEquals(1, count("minecraft:orange_dye"));

        // In creative, no blueprint and no cost are needed.
        open(true, gun("tacz:ak47"));
        NetworkHandler.CHANNEL.sendToServer(new ApplySkinPacket(ASIIMOV));
        assertTrue(gunInSlot().m_41619_());
        assertEquals(ASIIMOV, skinOf(player().m_150109_().m_8020_(0)));
    }

    @Test
    void lockedSkinsAreListedForBlueprintHoldersOnceUnlockedOrInCreative() {
        // A blueprint for another skin does not list Asiimov. Its own blueprint, creative mode or
        // a client-side unlock each do.
        assertNull(button(open(false, gun("tacz:ak47"), blueprint("sinon")), "Asiimov"));
        assertNotNull(button(open(false, gun("tacz:ak47"), blueprint("asiimov")), "Asiimov"));
        assertNotNull(button(open(true, gun("tacz:ak47")), "Asiimov"));
        SkinUnlocks.CLIENT_UNLOCKED.add("asiimov");
        assertNotNull(button(open(false, gun("tacz:ak47")), "Asiimov"));
    }

    @Test
    void slotAndShiftClickRules() {
        SkinTableScreen screen = open(false, gun("tacz:ak47"), gun("tacz:m4a1"),
                stack("minecraft:leather", 3));
        SkinTableMenu menu = (SkinTableMenu) player().f_36096_;
        // hotbar: 0 moved gun, 1 second gun, 2 leather; the gun slot is full, so the second gun goes to the main rows
        click(screen, 29, true);
        // Inventory slot 9 is the first main-row slot.
        assertEquals("tacz:m4a1", gunIdAt(9));
        // main rows -> hotbar
        click(screen, 1, true);
        assertEquals("tacz:m4a1", gunIdAt(0));
        // leather cannot be picked up or shift-moved
        click(screen, 30, false);
        assertTrue(menu.getCarried().m_41619_());
        assertTrue(menu.m_7648_(player(), 30).m_41619_());
        assertEquals(3, player().m_150109_().m_8020_(2).m_41613_());
        // only skinnable items fit the gun slot, one at a time
        Slot gunSlot = menu.f_38839_.get(0);
        assertFalse(gunSlot.m_5857_(stack("minecraft:emerald", 1)));
        // The gun slot holds at most one item.
        assertEquals(1, gunSlot.m_6641_());
        // a click on the tray takes the gun out; shift-moving it out of the gun slot fills the inventory from the end
        Host.click(screen.f_97735_ + 60, screen.f_97736_ + 70, 0);
        assertEquals("tacz:ak47", menu.getCarried().m_41783_().m_128461_("GunId"));
        click(screen, 31, false);
        click(screen, 31, true);
        // The end of the menu's slot order is menu slot 36, hotbar slot 8. That is why the gun
        // lands in inventory slot 8.
        menu.m_7648_(player(), 0);
        menu.m_38946_();
        assertEquals("tacz:ak47", gunIdAt(8));
        // closing gives a gun left in the slot back
        click(screen, 36, true);
        assertFalse(menu.getGun().m_41619_());
        // Key 256 closes the screen. The gun left in the slot goes back, so both guns, which share
        // the item tacz:modern_kinetic_gun and differ only by GunId, are counted.
        screen.m_7933_(256, 0, 0);
        assertNull(Minecraft.m_91087_().f_91080_);
        assertEquals(2, count("tacz:modern_kinetic_gun"));
    }
}
