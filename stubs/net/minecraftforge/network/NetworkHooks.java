// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

public class NetworkHooks {
    private static int containerCounter;

    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        openScreen(player, provider, buf -> {});
    }

    /**
     * Opens the menu on the server (closing the old one) and, when the player has a client here,
     * the same menu built from the extra data on the client plus the screen registered for its type.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        FriendlyByteBuf extra = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extra);
        containerCounter = containerCounter % 100 + 1;
        int id = containerCounter;
        AbstractContainerMenu old = player.f_36096_;
        if (old != null && old != player.inventoryMenu) player.standinCloseServerMenu();
        AbstractContainerMenu menu = provider.createMenu(id, player.m_150109_(), player);
        if (menu == null) {
            player.f_36096_ = player.inventoryMenu;
            return;
        }
        player.f_36096_ = menu;
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(player, menu));
        LocalPlayer client = player.standinClient;
        if (client != null) openOnClient(client, menu.getType(), id, provider, extra);
        menu.m_38946_();
    }

    private static void openOnClient(LocalPlayer client, MenuType<?> type, int id, MenuProvider provider,
            FriendlyByteBuf extra) {
        AbstractContainerMenu clientMenu = type.create(id, client.m_150109_(), extra);
        Screen screen = MenuScreens.standinCreate(type, clientMenu, client.m_150109_(), provider.getDisplayName());
        if (screen == null) {
            System.err.println("[standin] no screen registered for the menu type of " + clientMenu);
            return;
        }
        client.f_36096_ = clientMenu;
        Minecraft.m_91087_().m_91152_(screen);
    }
}
