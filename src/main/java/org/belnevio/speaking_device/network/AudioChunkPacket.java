/*
 * Carries one numbered slice of a player's audio along with the sending player's id. A client
 * sends it to the server, which re-addresses it and relays it to other players nearby. On a
 * receiving client it is handed to AudioReceiveManager for reassembly.
 */
package org.belnevio.speaking_device.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class AudioChunkPacket {

    private final UUID senderUUID;
    private final int chunkIndex;
    private final byte[] data;

    public AudioChunkPacket(UUID senderUUID, int chunkIndex, byte[] data) {
        this.senderUUID = senderUUID;
        this.chunkIndex = chunkIndex;
        this.data = data;
    }

    /**
     * Fields are written in the same order decode reads them: id, index, then the byte payload;
     * changing one side alone breaks every packet.
     */
    public static void encode(AudioChunkPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.senderUUID);
        buf.writeInt(pkt.chunkIndex);
        buf.m_130087_(pkt.data);
    }

    public static AudioChunkPacket decode(FriendlyByteBuf buf) {
        return new AudioChunkPacket(
                buf.m_130259_(),
                buf.readInt(),
                buf.m_130101_(32768)
        );
    }

    /**
     * Runs on both sides: getSender is non-null only when a client sent the packet to the server,
     * so that branch relays and the other branch buffers. The work is queued onto the main thread,
     * and the packet is marked handled at once, before that work runs.
     */
    public static void handle(AudioChunkPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();

            if (sender != null) {
                // Server — diğer oyunculara paketi forward et
                // The id in the packet is replaced by the sender's own, so no client can add
                // audio to another player's buffer.
                AudioChunkPacket relayed = new AudioChunkPacket(sender.m_20148_(), pkt.chunkIndex, pkt.data);
                // Each online player except the sender is considered, and any for whom
                // m_20270_(sender) exceeds 96 gets nothing; AudioStartPacket relays with the same
                // test, so chunks normally reach the players that opened a buffer.
                sender.m_20194_().m_6846_().m_11314_().forEach(player -> {
                    if (player.m_20148_().equals(sender.m_20148_())) return;
                    if (player.m_20270_(sender) > 96.0F) return;

                    SpeakingDeviceChannel.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> player),
                            relayed
                    );
                });
            } else {
                // Client — ses chunk'ını buffer'a ekle
                handleClient(pkt);
            }
        });
        context.setPacketHandled(true);
    }

    /**
     * Kept in its own client-only method so the server side never needs the client classes that
     * AudioReceiveManager refers to.
     */
    @OnlyIn(Dist.CLIENT)
    private static void handleClient(AudioChunkPacket pkt) {
        AudioReceiveManager.receiveChunk(pkt.senderUUID, pkt.chunkIndex, pkt.data);
    }

}
