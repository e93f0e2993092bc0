/*
 * Tests for the glove feature, driven both through the glove screen and through raw
 * client-to-server packets, with assertions on both sides: the server-side Gloves store and the
 * client-side ClientGloves cache. Crafting charges leather by type, equipping needs an owned type,
 * dyes and skins cost items, and each change is pushed to the owner and to players who can see
 * them. Every test starts from a reset player with no stored glove state, no unlocks, an empty
 * client cache and a freshly loaded skin registry.
 */
package com.norvolia.gunskins.gloves;

import static org.junit.jupiter.api.Assertions.*;

import com.norvolia.gunskins.ModItems;
import com.norvolia.gunskins.TestGame;
import com.norvolia.gunskins.client.ClientGloves;
import com.norvolia.gunskins.client.gui.GloveScreen;
import com.norvolia.gunskins.network.GlovePackets;
import com.norvolia.gunskins.network.NetworkHandler;
import com.norvolia.gunskins.skins.SkinRegistry;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import standin.Host;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GlovesTest {
    static final String WOODLAND = "gunskins/glove_full/woodland";
    ServerPlayer p;

    @BeforeEach
    void setUp() {
        // TestGame.reset() is called here without items; tests that need an inventory call it
        // again with stacks.
        p = TestGame.reset();
        // Removes the GunSkinsGloves entry under PlayerPersisted so the test begins with no owned,
        // equipped, dyed or skinned gloves. The later resets inside tests do not clear this entry,
        // which lets owned types added before them survive.
        p.getPersistentData().m_128469_("PlayerPersisted").m_128473_("GunSkinsGloves");
        TestGame.forgetUnlocks();
        ClientGloves.clear();
        // Tests such as the locked-skin one replace SkinRegistry.BLUEPRINTS outright, so the
        // registry is rebuilt both before and after each test.
        SkinRegistry.reload();
    }

    @AfterEach
    void tearDown() {
        SkinRegistry.reload();
    }

    static int count(ServerPlayer p, Item item) {
        int n = 0;
        // Sums stack sizes of every matching stack in slots 0 to 35, so stacks of 3 and 1 of the
        // same item give 4.
        for (int i = 0; i < 36; i++) if (p.m_150109_().m_8020_(i).m_150930_(item)) n += p.m_150109_().m_8020_(i).m_41613_();
        return n;
    }

    static void send(Object msg) {
        // The assertions that follow each send read server state at once, so they rely on the
        // message being handled before sendToServer returns.
        NetworkHandler.CHANNEL.sendToServer(msg);
    }

    /** Clicks the glove screen at an offset from its panel corner. */
    static void click(int dx, int dy) {
        Screen s = Minecraft.m_91087_().f_91080_;
        // Centres the 344 by 186 panel in the screen and adds the offset plus one pixel. On a
        // 427-wide screen, click(8, 150) hits x = (427 - 344) / 2 + 8 + 1 = 50.
        Host.click((s.f_96543_ - 344) / 2 + dx + 1, (s.f_96544_ - 186) / 2 + dy + 1, 0);
    }

    @Test
    void gloveScreenCraftsEquipsDyesSkinsAndSyncs() {
        Item white = Gloves.dyeItem("white");
        // Four leather is exactly the cost of a full glove: the craft at 74 leaves 0.
        TestGame.reset(new ItemStack(Items.f_42454_, 4), new ItemStack(white, 1));
        Gloves.addOwned(p, "fingerless");
        GloveScreen.open();
        assertInstanceOf(GloveScreen.class, Minecraft.m_91087_().f_91080_);
        assertEquals(List.of("fingerless"), ClientGloves.ownedTypes());

        // The same spot crafts the selected type when it is not owned, equips it once owned and
        // unequips it while it is worn, as the later clicks at this position show.
        click(8, 150); // craft "full"
        assertTrue(ClientGloves.owns("full"));
        assertEquals(0, count(p, Items.f_42454_));
        click(8, 150); // equip
        assertEquals("full", ClientGloves.equipped());
        assertEquals("full", ClientGloves.get(p.m_20148_()).type());

        // Dye rows are 17 pixels apart from y 66, so this is the second row.
        click(144, 66 + 17); // the "White" row
        click(289, 162);     // apply
        assertEquals("white", ClientGloves.dye("full"));
        assertEquals("white", ClientGloves.get(p.m_20148_()).dye());
        assertEquals(0, count(p, white));

        click(143, 171);
        click(143, 171);     // page 3: woodland after stock and 16 dyes
        click(144, 66 + 17 * 5);
        click(289, 162);
        assertEquals(WOODLAND, ClientGloves.skin("full"));
        assertEquals(WOODLAND, ClientGloves.get(p.m_20148_()).skin());

        click(8, 150); // unequip
        assertNull(ClientGloves.equipped());
        assertTrue(ClientGloves.get(p.m_20148_()).isEmpty());

        // at login the owner gets his state back
        ClientGloves.clear();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        assertEquals(WOODLAND, ClientGloves.skin("full"));
        assertEquals("white", ClientGloves.dye("full"));

        // another player: seen when he comes into view, and his changes reach us while we see him
        ServerPlayer other = Host.login("Other", false);
        Gloves.addOwned(other, "fingerless");
        Gloves.setEquipped(other, "fingerless");
        // Starting to track the other player is what sends his worn gloves to this client, before
        // any later change.
        Host.startTracking(p, other);
        assertEquals("fingerless", ClientGloves.get(other.m_20148_()).type());
        Gloves.setDye(other, "fingerless", "red");
        Gloves.syncAll(other);
        assertEquals("red", ClientGloves.get(other.m_20148_()).dye());
        // ownedTypes still holds only this player's own types (fingerless from setup, full from
        // crafting); the other player's data does not leak in. It is sorted because the order is
        // not part of the contract.
        assertEquals(List.of("fingerless", "full"), ClientGloves.ownedTypes().stream().sorted().toList());
    }

    @Test
    void craftChargesLeatherByTypeOnceAndOnlyWhenAffordable() {
        // Three leather: full costs four, so it is refused, and bogus is no known type. Neither
        // send may take anything.
        TestGame.reset(new ItemStack(Items.f_42454_, 3));
        send(new GlovePackets.Craft("full"));
        send(new GlovePackets.Craft("bogus"));
        assertEquals(3, count(p, Items.f_42454_));
        assertTrue(Gloves.owned(p).isEmpty());
        send(new GlovePackets.Craft("fingerless"));
        // The repeat is refused because fingerless is already owned, so two leather are taken only
        // once and 3 - 2 = 1 remains.
        send(new GlovePackets.Craft("fingerless"));
        assertEquals(1, count(p, Items.f_42454_));
        p.standinCreative = true;
        // In creative the full glove is granted without touching the single remaining leather, and
        // the client list is updated too.
        send(new GlovePackets.Craft("full"));
        assertEquals(List.of("fingerless", "full"), Gloves.ownedList(p));
        assertEquals(1, count(p, Items.f_42454_));
        assertEquals(List.of("fingerless", "full"), ClientGloves.ownedTypes());
    }

    @Test
    void equipNeedsAnOwnedType() {
        send(new GlovePackets.Equip("full", true));
        assertNull(Gloves.equipped(p));
        Gloves.addOwned(p, "full");
        send(new GlovePackets.Equip("full", true));
        assertEquals("full", Gloves.equipped(p));
    }

    @Test
    void dyeTakesOneDyeItemAndRefusesRepeatsAndUnknownDyes() {
        Item red = Gloves.dyeItem("red");
        TestGame.reset(new ItemStack(red, 2));
        // Each of these three is refused in turn: the type is not owned yet, the player holds no
        // blue dye, and mauve is not a known dye.
        send(new GlovePackets.Dye("full", "red")); // not owned
        Gloves.addOwned(p, "full");
        send(new GlovePackets.Dye("full", "blue")); // no blue dye
        send(new GlovePackets.Dye("full", "mauve"));
        assertNull(Gloves.dye(p, "full"));
        send(new GlovePackets.Dye("full", "red"));
        // The second red is a repeat and is refused, so only one of the two red dyes is used.
        send(new GlovePackets.Dye("full", "red"));
        assertEquals("red", Gloves.dye(p, "full"));
        assertEquals(1, count(p, red));
        // An empty dye name clears the dye on the server and in the client cache alike.
        send(new GlovePackets.Dye("full", ""));
        assertNull(Gloves.dye(p, "full"));
        assertNull(ClientGloves.dye("full"));
    }

    @Test
    void lockedSkinNeedsBlueprintAndFullCostForItsOwnType() {
        // A blueprint named camo that covers gunskins:glove_full with the woodland skin, costing
        // three minecraft:emerald.
        SkinRegistry.BLUEPRINTS = Map.of("camo", new SkinRegistry.BlueprintDef("camo", List.of("gunskins:glove_full"),
                List.of("woodland"), null, true, Map.of("minecraft:emerald", 3), null, null, null, null, null));
        ItemStack print = new ItemStack(ModItems.BLUEPRINT.get());
        print.m_41784_().m_128359_("BlueprintId", "camo");
        TestGame.reset(new ItemStack(Items.f_42616_, 2));
        Gloves.addOwned(p, "full");
        Gloves.addOwned(p, "fingerless");
        send(new GlovePackets.ApplySkin("full", WOODLAND)); // no blueprint
        // The owned types added above are still present after this second reset, which the sends
        // below depend on.
        TestGame.reset(print, new ItemStack(Items.f_42616_, 2));
        send(new GlovePackets.ApplySkin("fingerless", WOODLAND)); // another type's skin
        // Two emeralds against a cost of three is refused, and nothing is taken.
        send(new GlovePackets.ApplySkin("full", WOODLAND)); // one emerald short
        assertNull(Gloves.skin(p, "full"));
        assertEquals(2, count(p, Items.f_42616_));
        p.m_150109_().m_36054_(new ItemStack(Items.f_42616_, 2));
        // 2 + 2 = 4 emeralds, and 3 are charged, leaving 1. The blueprint is checked but kept.
        send(new GlovePackets.ApplySkin("full", WOODLAND));
        assertEquals(WOODLAND, Gloves.skin(p, "full"));
        assertEquals(1, count(p, Items.f_42616_));
        assertEquals(1, count(p, ModItems.BLUEPRINT.get()));
        // Clearing the skin with an empty key costs nothing; the emerald count stays at 1.
        send(new GlovePackets.ApplySkin("full", ""));
        assertNull(ClientGloves.skin("full"));
        assertEquals(1, count(p, Items.f_42616_));
    }

    @Test
    void storedStateIsCheckedOnRead() {
        // The setters store unknown values as given. It is the readers below that filter them out,
        // and worn falls back to the shared NONE instance.
        Gloves.addOwned(p, "bogus");
        Gloves.addOwned(p, "full");
        Gloves.setEquipped(p, "bogus");
        Gloves.setDye(p, "full", "mauve");
        assertEquals(List.of("full"), Gloves.ownedList(p));
        assertNull(Gloves.equipped(p));
        assertNull(Gloves.dye(p, "full"));
        assertSame(WornGloves.NONE, Gloves.worn(p));
    }
}
