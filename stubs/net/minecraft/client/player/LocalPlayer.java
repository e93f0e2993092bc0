// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

/** The player at this machine, client side. */
public class LocalPlayer extends AbstractClientPlayer {
    /** The same player's server object. */
    public ServerPlayer standinServer;

    public LocalPlayer(UUID uuid, String name) {
        super(uuid, name);
    }

    /** closeContainer: tells the server (closing its menu), then closes the menu and screen here. */
    @Override
    public void m_6915_() {
        if (standinServer != null) standinServer.standinCloseServerMenu();
        standinClientSideClose();
    }

    public void standinClientSideClose() {
        f_36096_ = null;
        Minecraft.m_91087_().m_91152_(null);
    }
}
