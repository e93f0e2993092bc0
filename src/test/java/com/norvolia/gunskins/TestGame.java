package com.norvolia.gunskins;

import com.norvolia.gunskins.skins.SkinUnlocks;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import standin.Host;

/**
 * The game the tests run in: the mod started once per run on the stand-in host, as the example does,
 * in a fresh game folder, with one player at this machine.
 */
public final class TestGame {
    private static ServerPlayer player;

    private TestGame() {}

    public static synchronized ServerPlayer start() {
        if (player == null) {
            try {
                if (System.getProperty("gunskins.gamedir") == null)
                    System.setProperty("gunskins.gamedir", Files.createTempDirectory("gunskins-game").toString());
                Host.start();
                player = Host.login("Tester", true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return player;
    }

    public static Path gameDir() {
        return Path.of(System.getProperty("gunskins.gamedir"));
    }

    /** A TACZ gun stack with the given gun id. */
    public static ItemStack gun(String gunId) {
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(Host.GUN_ITEM));
        stack.m_41784_().m_128359_("GunId", gunId);
        return stack;
    }

    /** A blueprint stack tagged with the blueprint id. */
    public static ItemStack blueprint(String blueprintId) {
        ItemStack stack = new ItemStack(ModItems.BLUEPRINT.get());
        stack.m_41784_().m_128359_("BlueprintId", blueprintId);
        return stack;
    }

    /** A stack of a registered item, e.g. stack("minecraft:emerald", 4). */
    public static ItemStack stack(String itemId, int count) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId)), count);
    }

    /** The player's unlocked blueprints are forgotten on the server and the client. */
    public static void forgetUnlocks() {
        start().getPersistentData().m_128469_("PlayerPersisted").m_128473_("GunSkinsUnlocks");
        SkinUnlocks.CLIENT_UNLOCKED.clear();
    }

    /** The player closes any screen, empties the inventory and gets these stacks, synced to the client. */
    public static ServerPlayer reset(ItemStack... stacks) {
        ServerPlayer p = start();
        Minecraft.m_91087_().m_91152_(null);
        p.standinCloseServerMenu();
        p.standinCreative = false;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) p.m_150109_().m_6836_(i, ItemStack.f_41583_);
        for (ItemStack s : stacks) p.m_150109_().m_36054_(s);
        p.standinSyncInventory();
        return p;
    }
}
