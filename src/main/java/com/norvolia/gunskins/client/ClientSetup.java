/*
 * Client-only event hooks. On the mod bus, it registers the blueprint tooltip renderer and the
 * skin table screen. On the Forge bus, it adds two tabs to the TACZ gun smith table screen: one
 * opens the skin table through a packet to the server, the other opens the glove screen. The tabs
 * are drawn after the screen renders and their clicks are caught before the screen handles them.
 * SmithTabs supplies the tab positions, the current page and any pending page or selection, and is
 * captured again on every render. While the skin or glove screen is open, some vanilla HUD
 * overlays are suppressed.
 */
package com.norvolia.gunskins.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.logging.LogUtils;
import com.tacz.guns.client.gui.GunSmithTableScreen;
import com.norvolia.gunskins.ModItems;
import com.norvolia.gunskins.ModMenus;
import com.norvolia.gunskins.client.gui.BlueprintTooltipRenderer;
import com.norvolia.gunskins.client.gui.GloveIcon;
import com.norvolia.gunskins.client.gui.GloveScreen;
import com.norvolia.gunskins.client.gui.SkinTableScreen;
import com.norvolia.gunskins.gloves.Gloves;
import com.norvolia.gunskins.item.BlueprintTooltip;
import com.norvolia.gunskins.network.NetworkHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

public class ClientSetup {

    @Mod.EventBusSubscriber(modid = "gunskins", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModBus {

        @SubscribeEvent
        public static void onRegisterTooltip(RegisterClientTooltipComponentFactoriesEvent event) {
            event.register(BlueprintTooltip.class, BlueprintTooltipRenderer::new);
        }

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // The screen binding goes through enqueueWork, so it runs on the main thread rather
            // than during parallel mod setup.
            event.enqueueWork(() ->
                    MenuScreens.m_96206_(ModMenus.SKIN_TABLE.get(),
                            (menu, inventory, title) -> new SkinTableScreen(menu, inventory, title))
            );
        }
    }

    @Mod.EventBusSubscriber(modid = "gunskins", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ForgeBus {

        /**
         * This is the gun smith table's own sprite sheet, which gives the tabs the same look as
         * that screen.
         */
        private static final ResourceLocation TAB_TEXTURE =
                new ResourceLocation("tacz", "textures/gui/gun_smith_table.png");

        /**
         * These are the HUD elements cancelled by onOverlayRender while the skin table or glove
         * screen is open.
         */
        private static final Set<ResourceLocation> HIDDEN_OVERLAYS = Set.of(
                VanillaGuiOverlay.HOTBAR.id(),
                VanillaGuiOverlay.EXPERIENCE_BAR.id(),
                VanillaGuiOverlay.PLAYER_HEALTH.id(),
                VanillaGuiOverlay.FOOD_LEVEL.id(),
                VanillaGuiOverlay.ARMOR_LEVEL.id(),
                VanillaGuiOverlay.AIR_LEVEL.id(),
                VanillaGuiOverlay.JUMP_BAR.id(),
                VanillaGuiOverlay.ITEM_NAME.id()
        );

        @SubscribeEvent
        public static void onScreenInit(ScreenEvent.Init.Pre event) {
            // The pending page is applied in Init.Pre, before the screen builds its widgets. The
            // pending selection waits for Init.Post, after they exist.
            if (event.getScreen() instanceof GunSmithTableScreen screen) {
                SmithTabs.applyPendingPage(screen);
            }
        }

        @SubscribeEvent
        public static void onScreenInitPost(ScreenEvent.Init.Post event) {
            if (event.getScreen() instanceof GunSmithTableScreen screen) {
                SmithTabs.capture(screen);
                SmithTabs.applyPendingSelection(screen);
            }
        }

        @SubscribeEvent
        public static void onScreenRender(ScreenEvent.Render.Post event) {
            if (!(event.getScreen() instanceof GunSmithTableScreen screen)) {
                return;
            }
            SmithTabs.capture(screen);
            GuiGraphics g = event.getGuiGraphics();
            int mx = event.getMouseX();
            int my = event.getMouseY();
            RenderSystem.enableDepthTest();
            // Index 0 is the skin table tab, drawn with a blueprint item. Index 1 is the glove
            // tab. onMousePressed uses the same numbering.
            for (int index = 0; index < 2; index++) {
                int slotX = SmithTabs.tabX(SmithTabs.page(), index);
                // A negative X from SmithTabs.tabX means this tab is not shown on the current
                // page.
                if (slotX < 0) {
                    continue;
                }
                int x = screen.getGuiLeft() + slotX;
                int y = screen.getGuiTop() + SmithTabs.TAB_Y;
                // The 24x25 hit box is the sprite size, the same as the click test in onMousePressed.
                boolean hovered = mx >= x && mx < x + SmithTabs.TAB_WIDTH && my >= y && my < y + SmithTabs.TAB_HEIGHT;
                // A tab only counts as pressed while it is also hovered and the mouse handler's
                // m_91560_ returns true.
                boolean pressed = hovered && Minecraft.m_91087_().f_91067_.m_91560_();
                // The sprite's U and V come from the tab state: idle is (26, 204), hovered is (26,
                // 229), and hovered while pressed is (0, 229).
                g.m_280163_(TAB_TEXTURE, x, y,
                        pressed ? 0.0F : 26.0F, hovered ? 229.0F : 204.0F, SmithTabs.TAB_WIDTH, SmithTabs.TAB_HEIGHT, 256, 256);
                if (index == 0) {
                    g.m_280480_(new ItemStack(ModItems.BLUEPRINT.get()), x + 4, y + 5);
                } else {
                    // The glove tab uses the "full" glove icon texture when that resource exists.
                    // Otherwise GloveIcon draws the model in the same 16x16 spot.
                    ResourceLocation icon = Gloves.icon("full");
                    if (iconExists(icon)) {
                        g.m_280163_(icon, x + 4, y + 5, 0.0F, 0.0F, 16, 16, 16, 16);
                    } else {
                        GloveIcon.render(g, x + 4, y + 5);
                    }
                }
                if (hovered) {
                    g.m_280557_(Minecraft.m_91087_().f_91062_,
                            Component.m_237115_(index == 0 ? "gunskins.table.tab" : "gunskins.table.gloves"),
                            mx, my);
                }
            }
        }

        /**
         * Caches whether each icon resource exists, so the resource manager is asked once per icon
         * and the missing-icon warning is logged once. This private map is never cleared.
         */
        private static final Map<ResourceLocation, Boolean> ICON_PRESENT = new HashMap<>();

        private static boolean iconExists(ResourceLocation icon) {
            Boolean known = ICON_PRESENT.get(icon);
            if (known != null) {
                return known;
            }
            boolean present = Minecraft.m_91087_().m_91098_().m_213713_(icon).isPresent();
            ICON_PRESENT.put(icon, present);
            if (!present) {
                LogUtils.getLogger().warn(
                        "[GunSkins] tab icon {} is missing, drawing the model instead", icon);
            }
            return present;
        }

        @SubscribeEvent
        public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
            if (!(event.getScreen() instanceof GunSmithTableScreen screen)) {
                return;
            }
            // Only button 0 (the left button) is handled; other buttons reach the screen as usual.
            if (event.getButton() != 0) {
                return;
            }
            for (int index = 0; index < 2; index++) {
                int slotX = SmithTabs.tabX(SmithTabs.page(), index);
                if (slotX < 0) {
                    continue;
                }
                int x = screen.getGuiLeft() + slotX;
                int y = screen.getGuiTop() + SmithTabs.TAB_Y;
                if (event.getMouseX() >= x && event.getMouseX() < x + SmithTabs.TAB_WIDTH
                        && event.getMouseY() >= y && event.getMouseY() < y + SmithTabs.TAB_HEIGHT) {
                    if (index == 0) {
                        NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.OpenTablePacket());
                    } else {
                        GloveScreen.open();
                    }
                    // Cancelling stops the smith table from also acting on the click. Returning
                    // stops the loop after the first tab hit.
                    event.setCanceled(true);
                    return;
                }
            }
        }

        @SubscribeEvent
        public static void onOverlayRender(RenderGuiOverlayEvent.Pre event) {
            // The overlays are only cancelled while the current screen is a SkinTableScreen or
            // GloveScreen, and only those listed in HIDDEN_OVERLAYS.
            if ((Minecraft.m_91087_().f_91080_ instanceof SkinTableScreen
                    || Minecraft.m_91087_().f_91080_ instanceof GloveScreen)
                    && HIDDEN_OVERLAYS.contains(event.getOverlay().id())) {
                event.setCanceled(true);
            }
        }
    }
}
