// Stand-in for Forge's SimpleChannel: each message goes through its encoder, a buffer and its
// decoder, then its handler; messages for players whose client is not in this process are kept.
package net.minecraftforge.network.simple;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    public final Map<Class<?>, Message<?>> messages = new ConcurrentHashMap<>();
    public final List<Sent> sent = new CopyOnWriteArrayList<>();

    public SimpleChannel(ResourceLocation name) {}

    public record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                             BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    public record Sent(String to, Object message, int bytes) {}

    /**
     * The id is ignored and messages are keyed by class, while Forge writes the id to tell packets
     * apart.
     */
    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.put(type, new Message<>(encoder, decoder, handler));
    }

    @SuppressWarnings("unchecked")
    private <M> M roundTrip(M message, int[] bytes) {
        Message<M> registered = (Message<M>) messages.get(message.getClass());
        if (registered == null) throw new IllegalArgumentException("Unregistered message " + message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        registered.encoder().accept(message, buf);
        bytes[0] = buf.flip();
        return registered.decoder().apply(buf);
    }

    @SuppressWarnings("unchecked")
    private <M> void handle(M message, ServerPlayer sender) {
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        ((Message<M>) messages.get(message.getClass())).handler().accept(message, () -> context);
    }

    public <M> void sendToServer(M message) {
        handle(roundTrip(message, new int[1]), Minecraft.m_91087_().f_91074_.serverPlayer);
    }

    /**
     * Only the local player's messages are handled; others are recorded and printed, while Forge
     * sends to that player's connection.
     */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        int[] bytes = new int[1];
        M received = roundTrip(message, bytes);
        if (target.player().m_20148_().equals(Minecraft.m_91087_().f_91074_.m_20148_())) {
            handle(received, null);
        } else {
            String to = target.player().m_7755_().getString();
            sent.add(new Sent(to, received, bytes[0]));
            System.out.println("[packet] to " + to + ": " + message.getClass().getSimpleName() + ", " + bytes[0] + " bytes");
        }
    }
}
