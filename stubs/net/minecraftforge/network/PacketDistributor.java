// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    /** Entity -> the players tracking it; the host records a pair when it posts PlayerEvent.StartTracking. */
    private static final Map<Entity, Set<ServerPlayer>> TRACKING = new IdentityHashMap<>();

    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);

    /**
     * Trackers come only from pairs the host recorded with standinStartTracking, not from the
     * server's entity tracking as in Forge, and the recipient list is fixed when with is called.
     */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(entity -> {
        List<ServerPlayer> out = new ArrayList<>();
        if (entity instanceof ServerPlayer self) out.add(self);
        for (ServerPlayer p : trackers(entity)) {
            if (!out.contains(p)) out.add(p);
        }
        return out;
    });

    private final Function<T, List<ServerPlayer>> recipients;

    private PacketDistributor(Function<T, List<ServerPlayer>> recipients) {
        this.recipients = recipients;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(recipients.apply(input.get()));
    }

    public static synchronized void standinStartTracking(Entity target, ServerPlayer viewer) {
        TRACKING.computeIfAbsent(target, k -> new LinkedHashSet<>()).add(viewer);
    }

    public static synchronized void standinStopTracking(Entity target, ServerPlayer viewer) {
        Set<ServerPlayer> set = TRACKING.get(target);
        if (set != null) set.remove(viewer);
    }

    /** Forgets an entity and everything it tracked (a player logging out). */
    public static synchronized void standinForget(Entity entity) {
        TRACKING.remove(entity);
        for (Set<ServerPlayer> set : TRACKING.values()) set.remove(entity);
    }

    public static synchronized List<ServerPlayer> trackers(Entity target) {
        return new ArrayList<>(TRACKING.getOrDefault(target, Collections.emptySet()));
    }

    public static class PacketTarget {
        private final List<ServerPlayer> players;

        PacketTarget(List<ServerPlayer> players) {
            this.players = players;
        }

        public List<ServerPlayer> players() {
            return players;
        }
    }
}
