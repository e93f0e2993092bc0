/*
 * Tests that applying a locked skin with its own blueprint, in survival, records the skin's unlock
 * in the player's PlayerPersisted data. The unlock is sent to the client's
 * SkinUnlocks.CLIENT_UNLOCKED set at once and again on login. Once unlocked, the skin applies
 * without a blueprint but is still paid for. A blueprint for another gun or creative mode records
 * nothing, and another player's login leaves this client's set alone.
 */
package com.norvolia.gunskins.network;

import static com.norvolia.gunskins.TestGame.blueprint;
import static com.norvolia.gunskins.TestGame.gun;
import static com.norvolia.gunskins.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvolia.gunskins.TestGame;
import com.norvolia.gunskins.client.gui.SkinTableScreen;
import com.norvolia.gunskins.skins.SkinRegistry;
import com.norvolia.gunskins.skins.SkinUnlocks;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import standin.Host;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SkinUnlockSyncTest {

    @BeforeEach
    void setUp() {
        TestGame.start();
        SkinRegistry.reload();
        TestGame.forgetUnlocks();
    }

    @AfterEach
    void tearDown() {
        ServerPlayer p = TestGame.reset();
        p.standinClient.standinCreative = false;
        TestGame.forgetUnlocks();
    }

    private static ListTag kept(ServerPlayer p) {
        // Reads the GunSkinsUnlocks list with element type 8, the NBT string tag.
        return p.getPersistentData().m_128469_("PlayerPersisted").m_128437_("GunSkinsUnlocks", 8);
    }

    /** Opens the skin table, shift-clicks the gun from hotbar slot 0 into it and asks for the skin. */
    private static ServerPlayer apply(String skinKey, boolean creative, ItemStack... inv) {
        ServerPlayer p = TestGame.reset(inv);
        p.standinCreative = creative;
        p.standinClient.standinCreative = creative;
        NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.OpenTablePacket());
        SkinTableScreen screen = (SkinTableScreen) Minecraft.m_91087_().f_91080_;
        Slot hotbar0 = screen.m_6262_().f_38839_.get(28);
        Screen.standinShiftDown = true;
        // Shift-clicking menu slot 28, hotbar slot 0, moves the gun into the table before the skin
        // is requested.
        Host.click(screen.f_97735_ + hotbar0.f_40220_ + 8, screen.f_97736_ + hotbar0.f_40221_ + 8, 0);
        Screen.standinShiftDown = false;
        NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.ApplySkinPacket(skinKey));
        return p;
    }

    @Test
    void applyingALockedSkinWithItsBlueprintKeepsTheUnlockAndSyncsItAlsoAtLogin() {
        ServerPlayer p = apply("tacz/ak47/asiimov", false, gun("tacz:ak47"), blueprint("asiimov"),
                stack("minecraft:emerald", 4), stack("minecraft:orange_dye", 2));
        // One entry, holding the blueprint's id, not the full skin key.
        assertEquals(1, kept(p).size());
        assertEquals("asiimov", kept(p).m_128778_(0));
        assertEquals(Set.of("asiimov"), SkinUnlocks.CLIENT_UNLOCKED);

        // once unlocked, it applies without the blueprint and is paid for again
        apply("tacz/ak47/asiimov", false, gun("tacz:ak47"), stack("minecraft:emerald", 4), stack("minecraft:orange_dye", 2));
        assertEquals("tacz/ak47/asiimov", p.m_150109_().m_8020_(0).m_41783_().m_128461_("GunSkinsId"));
        // All four emeralds and both dyes, in slots 1 and 2, are used again on the second apply.
        assertTrue(p.m_150109_().m_8020_(1).m_41619_() && p.m_150109_().m_8020_(2).m_41619_());

        SkinUnlocks.CLIENT_UNLOCKED.clear();
        SkinUnlocks.CLIENT_UNLOCKED.add("stale");
        // The login sync replaces the client set rather than merging, so "stale" is gone.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        assertEquals(Set.of("asiimov"), SkinUnlocks.CLIENT_UNLOCKED);
    }

    @Test
    void nothingIsUnlockedWithAnotherGunsBlueprintOrInCreativeAndOthersLoginsAreNotSyncedHere() {
        ServerPlayer p = apply("tacz/ak47/asiimov", false, gun("tacz:ak47"), blueprint("sinon"),
                stack("minecraft:emerald", 4), stack("minecraft:orange_dye", 2));
        assertEquals(0, kept(p).size());
        // A creative apply records nothing, even with the matching blueprint.
        apply("tacz/ak47/asiimov", true, gun("tacz:ak47"), blueprint("asiimov"));
        assertEquals(0, kept(p).size());
        assertEquals(Set.of(), SkinUnlocks.CLIENT_UNLOCKED);

        SkinUnlocks.unlock(p, "sinon");
        // The explicit sync puts sinon on this client.
        SkinUnlocks.sync(p);
        ServerPlayer other = Host.login("Alex", false);
        SkinUnlocks.unlock(other, "hanami");
        // The other player's login does not send his hanami unlock to this client, so only sinon
        // remains.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(other));
        assertEquals(Set.of("sinon"), SkinUnlocks.CLIENT_UNLOCKED);
    }
}
