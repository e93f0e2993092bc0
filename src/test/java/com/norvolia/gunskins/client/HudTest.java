/*
 * Checks which vanilla HUD overlays Host.render reports for each kind of screen: all overlays with
 * no screen or with an unrelated screen, and only the crosshair and the chat panel while the mod's
 * glove screen or skin table screen is open. The final reset closes the screen so later tests
 * start without one.
 */
package com.norvolia.gunskins.client;

import static org.junit.jupiter.api.Assertions.*;

import com.norvolia.gunskins.TestGame;
import com.norvolia.gunskins.client.gui.GloveScreen;
import com.norvolia.gunskins.client.gui.SkinTableScreen;
import com.norvolia.gunskins.network.NetworkHandler;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import standin.Host;

import org.junit.jupiter.api.Test;

class HudTest {
    @Test
    void vanillaHudIsHiddenOnlyBehindTheModsScreens() {
        TestGame.reset(TestGame.gun("tacz:ak47"));
        List<VanillaGuiOverlay> all = List.of(VanillaGuiOverlay.values());
        List<VanillaGuiOverlay> kept = List.of(VanillaGuiOverlay.CROSSHAIR, VanillaGuiOverlay.CHAT_PANEL);
        assertEquals(all, Host.render(0, 0).hud);

        GloveScreen.open();
        // Behind the glove screen only the overlays in "kept" remain, in that order.
        assertEquals(kept, Host.render(0, 0).hud);

        // The open-table packet goes through the server, and the check that follows shows the skin
        // table screen opened on the client.
        NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.OpenTablePacket());
        assertInstanceOf(SkinTableScreen.class, Minecraft.m_91087_().f_91080_);
        assertEquals(kept, Host.render(0, 0).hud);

        // An anonymous Screen subclass stands for any screen the mod does not own, and it brings
        // back every overlay.
        Minecraft.m_91087_().m_91152_(new Screen(Component.m_237113_("other")) {});
        assertEquals(all, Host.render(0, 0).hud);
        TestGame.reset();
    }
}
