// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** The server's object for a player; its inventory, open menu and persistent data are the real ones. */
public class ServerPlayer extends Player {
    /** Every server player created, so a server menu can find the player it is open for. */
    public static final List<ServerPlayer> standinPlayers = new ArrayList<>();

    /** This player's client object when the player sits at this machine, else null. */
    public LocalPlayer standinClient;
    /** The operator permission level the server gives this player (0: not an operator). */
    public int standinPermissionLevel;

    public ServerPlayer(UUID uuid, String name) {
        super(uuid, name);
        standinPlayers.add(this);
    }

    /** Copies this inventory into the client player's inventory, as the server's sync would. */
    public void standinSyncInventory() {
        if (standinClient == null) return;
        Inventory from = m_150109_(), to = standinClient.m_150109_();
        for (int i = 0; i < from.m_6643_(); i++) to.m_6836_(i, from.m_8020_(i).m_41777_());
        to.selected = from.selected;
    }

    /** Closes the open menu on the server only (its removed runs, giving items back). */
    public void standinCloseServerMenu() {
        if (f_36096_ != null) f_36096_.m_6877_(this);
        f_36096_ = null;
        standinSyncInventory();
    }

    /** closeContainer: closes the menu here and the client's screen. */
    @Override
    public void m_6915_() {
        standinCloseServerMenu();
        if (standinClient != null) standinClient.standinClientSideClose();
    }
}
