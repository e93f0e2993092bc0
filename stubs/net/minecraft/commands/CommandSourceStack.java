// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command; records the feedback it gets so the host can print or check it. */
public class CommandSourceStack {
    @Nullable
    private final ServerPlayer player;
    public final List<Component> standinSuccesses = new ArrayList<>();
    /** Parallel to standinSuccesses: whether each success was to be broadcast to operators. */
    public final List<Boolean> standinBroadcast = new ArrayList<>();
    public final List<Component> standinFailures = new ArrayList<>();

    /** A source for a player, or the server console when player is null. */
    public CommandSourceStack(@Nullable ServerPlayer player) {
        this.player = player;
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        standinSuccesses.add(message.get());
        standinBroadcast.add(broadcastToAdmins);
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        standinFailures.add(message);
    }

    /** hasPermission: the console has every level, a player the one the server gives him. */
    public boolean m_6761_(int level) {
        return player == null || player.standinPermissionLevel >= level;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }
}
