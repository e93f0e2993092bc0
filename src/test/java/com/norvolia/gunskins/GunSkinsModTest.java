/*
 * Checks mod start-up as run through Host and TestGame. Start-up must register the blueprint item,
 * the creative tab and the skin table menu. It must also register network messages 0 to 10,
 * extract the default pack and drops.json, and add one blueprint pool to three chest loot tables.
 * It also checks the exact reply lines of "/gunskins reload" and "/gunskins id". setUp reloads
 * SkinRegistry, so each test begins with the default pack's blueprints loaded.
 */
package com.norvolia.gunskins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvolia.gunskins.item.BlueprintItem;
import com.norvolia.gunskins.network.NetworkHandler;
import com.norvolia.gunskins.skins.SkinRegistry;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.IntStream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import standin.Host;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GunSkinsModTest {

    @BeforeEach
    void setUp() {
        TestGame.start();
        SkinRegistry.reload();
    }

    @Test
    void startRegistersContentExtractsThePackAndLoadsDrops() throws Exception {
        assertTrue(ForgeRegistries.ITEMS.getValue(new ResourceLocation("gunskins:blueprint")) instanceof BlueprintItem);
        assertSame(ModItems.BLUEPRINT.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("gunskins:blueprint")));
        assertSame(ModItems.TAB.get(), ForgeRegistry.of(Registries.f_279569_, null).getValue(new ResourceLocation("gunskins:gunskins")));
        assertSame(ModMenus.SKIN_TABLE.get(), ForgeRegistries.MENU_TYPES.getValue(new ResourceLocation("gunskins:skin_table")));

        // byIndex is private in SimpleChannel, so reflection reads which message indices were
        // registered. Indices 0 to 10 with no gap mean eleven messages.
        Field byIndex = SimpleChannel.class.getDeclaredField("byIndex");
        byIndex.setAccessible(true);
        assertEquals(new TreeSet<>(IntStream.rangeClosed(0, 10).boxed().toList()),
                new TreeSet<>(((Map<?, ?>) byIndex.get(NetworkHandler.CHANNEL)).keySet()));

        assertTrue(Files.isRegularFile(GunSkinsMod.configDir().resolve("guns/tacz/ak47/asiimov/asiimov.png")));
        assertTrue(Files.isRegularFile(GunSkinsMod.configDir().resolve("drops.json")));
        // the tables loaded at server start got the blueprint pools of the default drops
        for (String table : List.of("ancient_city", "end_city_treasure", "bastion_treasure"))
            assertEquals(1, Host.LOADED_TABLES.get(new ResourceLocation("minecraft:chests/" + table)).pools.size(), table);
    }

    @Test
    void reloadCommandReloadsAndReportsCounts() {
        // Emptying the map first makes the later size of 3 prove that the command refilled it.
        SkinRegistry.BLUEPRINTS = Map.of();
        assertEquals(List.of("[Tallow Works] reloaded: 4 skins, 3 blueprints"), Host.command(null, "/gunskins reload"));
        assertEquals(3, SkinRegistry.BLUEPRINTS.size());
        // a player runs it only as an operator
        ServerPlayer p = TestGame.start();
        // At permission level 0 the player is told the command is unknown.
        assertEquals(List.of("[error] Unknown or incomplete command: gunskins reload"), Host.command(p, "/gunskins reload"));
        p.standinPermissionLevel = 2;
        assertEquals(List.of("[Tallow Works] reloaded: 4 skins, 3 blueprints"), Host.command(p, "/gunskins reload"));
        // Reset to 0, so a later test that gets this player from TestGame.start() does not start
        // as an operator.
        p.standinPermissionLevel = 0;
    }

    @Test
    void idCommandShowsTheHeldWeaponOrFails() {
        TestGame.start().m_150109_().selected = 0;
        ItemStack gun = TestGame.gun("tacz:ak47");
        // The GunSkinsId tag is what the command reports as "applied:".
        gun.m_41784_().m_128359_("GunSkinsId", "tacz/ak47/asiimov");
        ServerPlayer p = TestGame.reset(gun);
        assertEquals(List.of("[Tallow Works] id: tacz:ak47 | folder: config/gunskins/guns/tacz/ak47/<skin>/"
                + " | skins loaded: 1 | applied: tacz/ak47/asiimov"), Host.command(p, "/gunskins id"));

        // This stack carries none of the four weapon id tags that the error line names, so the
        // command fails.
        TestGame.reset(new ItemStack(Items.f_42616_));
        assertEquals(List.of("[error] [Tallow Works] item in hand has no weapon id (no GunId / MeleeWeaponId"
                + " / ThrowableId / ConsumableId tag) - it cannot be skinned"), Host.command(p, "/gunskins id"));
    }
}
