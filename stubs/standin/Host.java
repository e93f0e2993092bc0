// Stand-in of the host for running the mod here (see README); not the real one.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.tacz.guns.client.gui.GunSmithTableScreen;
import com.tacz.guns.inventory.GunSmithTableMenu;
import com.tacz.guns.item.ModernKineticGunItem;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.village.WandererTradesEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * What Minecraft with Forge and TACZ does around the mod, as a client with an integrated server:
 * loading, the start-up events, players logging in and coming into view, console commands, and a
 * frame of the screen and HUD. The game folder is the system property gunskins.gamedir (default run/).
 */
public final class Host {
    public static final ResourceLocation GUN_ITEM = new ResourceLocation("tacz", "modern_kinetic_gun");
    /** Some of the chest loot tables the game loads at server start. */
    public static final List<ResourceLocation> LOOT_TABLES = List.of(
            new ResourceLocation("minecraft", "chests/simple_dungeon"),
            new ResourceLocation("minecraft", "chests/ancient_city"),
            new ResourceLocation("minecraft", "chests/end_city_treasure"),
            new ResourceLocation("minecraft", "chests/bastion_treasure"));
    public static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();
    public static final Map<ResourceLocation, LootTable> LOADED_TABLES = new LinkedHashMap<>();
    public static final List<VillagerTrades.ItemListing> GENERIC_TRADES = new ArrayList<>();
    public static final List<VillagerTrades.ItemListing> RARE_TRADES = new ArrayList<>();

    private Host() {}

    /** Loads the mod, fires the mod-bus setup events, then starts the integrated server. */
    public static Object start() throws Exception {
        ForgeRegistries.ITEMS.register(GUN_ITEM, new ModernKineticGunItem());
        MenuScreens.m_96206_(GunSmithTableMenu.TYPE, GunSmithTableScreen::new);
        Object mod = ModLoader.standinLoad("com.norvolia.gunskins");
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        Minecraft mc = Minecraft.m_91087_();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(mc.m_167973_().roots));
        modBus.post(new EntityRenderersEvent.AddLayers(mc.m_91290_().playerRenderers));
        modBus.post(new RegisterClientTooltipComponentFactoriesEvent());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(COMMANDS));
        for (ResourceLocation id : LOOT_TABLES) {
            LootTable table = new LootTable();
            MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(id, table));
            LOADED_TABLES.put(id, table);
        }
        MinecraftForge.EVENT_BUS.post(new WandererTradesEvent(GENERIC_TRADES, RARE_TRADES));
        return mod;
    }

    /** A player joins; the one playing at this machine gets the client side too. */
    public static ServerPlayer login(String name, boolean atThisMachine) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(uuid, name);
        if (atThisMachine) {
            LocalPlayer local = new LocalPlayer(uuid, name);
            player.standinClient = local;
            local.standinServer = player;
            Minecraft.m_91087_().f_91074_ = local;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** The target comes into the viewer's view. */
    public static void startTracking(ServerPlayer viewer, Entity target) {
        PacketDistributor.standinStartTracking(target, viewer);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(viewer, target));
    }

    /** The player uses a gun smith table block of this id: TACZ opens the table's menu and screen. */
    public static void useSmithTable(ServerPlayer player, ResourceLocation table) {
        NetworkHooks.openScreen(player, new SimpleMenuProvider((id, inv, p) -> new GunSmithTableMenu(id, inv, table),
                Component.m_237115_("block.tacz.gun_smith_table")), buf -> buf.m_130085_(table));
    }

    /** Runs a command line as the player (null: the console); gives the feedback lines. */
    public static List<String> command(ServerPlayer player, String line) {
        CommandSourceStack source = new CommandSourceStack(player);
        Commands.standinPerform(COMMANDS, source, line.startsWith("/") ? line.substring(1) : line);
        List<String> out = new ArrayList<>();
        for (Component c : source.standinSuccesses) out.add(c.getString());
        for (Component c : source.standinFailures) out.add("[error] " + c.getString());
        return out;
    }

    /** Draws a frame: runs the tasks handed to the game thread, the HUD elements that are not hidden, then the open screen. */
    public static Frame render(int mouseX, int mouseY) {
        Minecraft.m_91087_().standinRunTasks();
        Frame frame = new Frame();
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values())
            if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(overlay.type()))) frame.hud.add(overlay);
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen != null) {
            screen.m_88315_(frame.graphics, mouseX, mouseY, 0.0F);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, frame.graphics, mouseX, mouseY, 0.0F));
        }
        return frame;
    }

    /** A mouse click on the open screen. */
    public static void click(double x, double y, int button) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button)))
            screen.m_6375_(x, y, button);
    }

    public static final class Frame {
        public final GuiGraphics graphics = new GuiGraphics();
        public final List<VanillaGuiOverlay> hud = new ArrayList<>();
    }
}
