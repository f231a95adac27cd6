/*
 * Announces an upcoming audio message: how many chunks and bytes will follow and where it was
 * spoken. A client sends it to the server, which relays it to nearby players. Their clients then
 * open a buffer in AudioReceiveManager, which later AudioChunkPacket messages fill.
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

import org.belnevio.speaking_device.SpeakingDeviceMod;

public class AudioStartPacket {

    private final UUID senderUUID;
    private final int   totalChunks;
    private final int   totalBytes;
    private final double x, y, z;

    public AudioStartPacket(UUID senderUUID, int totalChunks, int totalBytes, double x, double y, double z) {
        this.senderUUID  = senderUUID;
        this.totalChunks = totalChunks;
        this.totalBytes  = totalBytes;
        this.x = x; this.y = y; this.z = z;
    }

    /**
     * The write order must match decode: the id, two ints, then the three coordinates.
     */
    public static void encode(AudioStartPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.senderUUID);
        buf.writeInt(pkt.totalChunks);
        buf.writeInt(pkt.totalBytes);
        buf.writeDouble(pkt.x);
        buf.writeDouble(pkt.y);
        buf.writeDouble(pkt.z);
    }

    public static AudioStartPacket decode(FriendlyByteBuf buf) {
        return new AudioStartPacket(
                buf.m_130259_(),
                buf.readInt(),
                buf.readInt(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble()
        );
    }

    /**
     * As with the chunk packet, a non-null sender marks the server side. The work is queued to the
     * main thread, and the packet is marked handled at once.
     */
    public static void handle(AudioStartPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender != null) {
                // Server — forward et
                SpeakingDeviceMod.LOGGER.info("[SD] Start paketi sunucuya geldi: {}", pkt.senderUUID);
                // Negative counts are not relayed. Zero passes, and a receiver then treats the
                // message as complete on its first chunk.
                if (pkt.totalChunks < 0 || pkt.totalBytes < 0) return;
                // The sender's own id and position are relayed, not the ones the packet carries.
                AudioStartPacket relayed = new AudioStartPacket(sender.m_20148_(), pkt.totalChunks, pkt.totalBytes,
                        sender.m_20185_(), sender.m_20186_(), sender.m_20189_());

                // Recipients are all online players other than the sender whose m_20270_(sender)
                // is at most 96. This is the same test the chunk relay uses.
                sender.m_20194_().m_6846_().m_11314_().forEach(player -> {
                    if (player.m_20148_().equals(sender.m_20148_())) return;
                    double dist = player.m_20270_(sender);
                    if (dist > 96) return;
                    SpeakingDeviceMod.LOGGER.info("[SD] {} oyuncusuna iletiliyor (mesafe: {})", player.m_7755_().getString(), dist);
                    SpeakingDeviceChannel.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> player), relayed);
                });
            } else {
                // Client
                handleClient(pkt);
            }
        });
        context.setPacketHandled(true);
    }

    /**
     * Client-only, so the server side never loads the client classes that AudioReceiveManager
     * depends on.
     */
    @OnlyIn(Dist.CLIENT)
    private static void handleClient(AudioStartPacket pkt) {
        SpeakingDeviceMod.LOGGER.info("[SD] Start paketi client'a geldi: {}", pkt.senderUUID);
        AudioReceiveManager.prepareBuffer(pkt.senderUUID, pkt.totalChunks, pkt.totalBytes, pkt.x, pkt.y, pkt.z);
    }

}
