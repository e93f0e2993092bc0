// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Every message really goes through encode -> FriendlyByteBuf -> decode before its handler runs. */
public class SimpleChannel {
    private record Codec<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> byClass = new HashMap<>();
    private final Map<Integer, Codec<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        Codec<M> codec = new Codec<>(index, encoder, decoder, handler);
        byClass.put(type, codec);
        byIndex.put(index, codec);
    }

    /** Runs the server handler with the local player's server twin as sender, then syncs that player's open menu. */
    public <M> void sendToServer(M message) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        ServerPlayer sender = local == null ? null : local.standinServer;
        // The handler runs at once on the calling thread with no network hop, where Forge sends
        // the bytes and runs the handler later from the network thread.
        deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender));
        // Forge's channel does no menu sync after a message; the server syncs open menus on its
        // own each tick.
        if (sender != null && sender.f_36096_ != null) sender.f_36096_.m_38946_();
    }

    /** Runs the client handler once for each target player that has a client here. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer p : target.players()) {
            // Every client here lives in this one process, so a message aimed at several players
            // runs the same client handler once per player.
            if (p.standinClient != null) deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkEvent.Context context) {
        Codec<M> out = (Codec<M>) byClass.get(message.getClass());
        if (out == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(out.index());
        out.encoder().accept(message, buf);
        Codec<Object> in = (Codec<Object>) byIndex.get(buf.m_130242_());
        Object decoded = in.decoder().apply(buf);
        if (buf.readableBytes() > 0) {
            System.err.println("[standin] " + name + " message " + message.getClass().getSimpleName() + " left "
                    + buf.readableBytes() + " bytes unread");
        }
        in.handler().accept(decoded, () -> context);
    }
}
