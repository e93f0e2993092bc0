package com.norvolia.gunskins;

import com.mojang.brigadier.CommandDispatcher;
import com.tacz.guns.inventory.GunSmithTableMenu;
import com.norvolia.gunskins.gloves.Gloves;
import com.norvolia.gunskins.network.NetworkHandler;
import com.norvolia.gunskins.skins.DropsConfig;
import com.norvolia.gunskins.skins.ItemIds;
import com.norvolia.gunskins.skins.SkinRegistry;
import com.norvolia.gunskins.skins.SkinUnlocks;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod(GunSkinsMod.MODID)
public class GunSkinsMod {

    public static final String MODID = "gunskins";

    public GunSkinsMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(bus);
        ModItems.TABS.register(bus);
        ModMenus.MENUS.register(bus);
        bus.addListener(this::commonSetup);
        NetworkHandler.register();

        // Registers this instance's @SubscribeEvent methods (commands, smith tables opened, login and
        // tracking sync).
        // DropsConfig is registered as a class, so only its static handlers are registered.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(DropsConfig.class);
        // Extraction comes first so the reload sees the files laid down by this run.
        DefaultPackExtractor.run();
        SkinRegistry.reload();
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // re-run extraction and reload skins, blueprints and drops during common setup
        event.enqueueWork(() -> {
            // Second run per launch: the version file and manifest now exist, so normally only the
            // synced namespaces are compared.
            DefaultPackExtractor.run();
            SkinRegistry.reload();
            DropsConfig.reload();
        });
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();
        d.register(Commands.m_82127_("gunskins")
                // Reloading every skin and drop config is for operators (level 2) and the console.
                .then(Commands.m_82127_("reload").requires(source -> source.m_6761_(2)).executes(ctx -> {
                    // The reload command does not re-run the extractor. Config-folder edits are
                    // picked up, but the bundle is not re-synced.
                    SkinRegistry.reload();
                    DropsConfig.reload();
                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                            "[Tallow Works] reloaded: " + SkinRegistry.skinCount() + " skins, "
                                    + SkinRegistry.BLUEPRINTS.size() + " blueprints"), true);
                    // 1 reports success to the dispatcher. The id command returns 0 when the held
                    // item has no weapon id.
                    return 1;
                }))
                // /gunskins id - shows the resolved weapon id + skin folder for the item in
                // your main hand.
                .then(Commands.m_82127_("id").executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    ItemStack held = player.m_21205_();
                    ResourceLocation id = ItemIds.resolve(held);
                    if (id == null) {
                        ctx.getSource().m_81352_(Component.m_237113_(
                                "[Tallow Works] item in hand has no weapon id (no GunId / MeleeWeaponId"
                                        + " / ThrowableId / ConsumableId tag) - it cannot be skinned"));
                        return 0;
                    }
                    int count = SkinRegistry.getSkinsFor(id.toString()).size();
                    String applied = ItemIds.appliedSkin(held);
                    // The folder splits the id at the colon: tacz:ak47 maps to
                    // config/gunskins/guns/tacz/ak47/<skin>/, while the skin count is looked up by
                    // the full "tacz:ak47" string.
                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                            "[Tallow Works] id: " + id
                                    + " | folder: config/gunskins/guns/"
                                    + id.m_135827_() + "/" + id.m_135815_() + "/<skin>/"
                                    + " | skins loaded: " + count
                                    + (applied == null ? "" : " | applied: " + applied)), false);
                    return 1;
                })));
    }

    /** A player logging in gets their unlocked blueprints and gloves. */
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            SkinUnlocks.sync(player);
            Gloves.syncAll(player);
        }
    }

    /** The gun smith table a player opens is the one the skin and glove screens' tabs may reopen. */
    @SubscribeEvent
    public void onContainerOpen(PlayerContainerEvent.Open event) {
        if (event.getContainer() instanceof GunSmithTableMenu smith) {
            NetworkHandler.SMITH_TABLES.put(event.getEntity(), smith.getBlockId());
        }
    }

    /** A player coming into view gets that player's worn gloves. */
    @SubscribeEvent
    public void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer viewer && event.getTarget() instanceof ServerPlayer owner) {
            Gloves.syncTo(viewer, owner);
        }
    }

    /**
     * Every path the extractor reads or writes is resolved under this folder.
     */
    public static Path configDir() {
        return FMLPaths.CONFIGDIR.get().resolve(MODID);
    }
}
