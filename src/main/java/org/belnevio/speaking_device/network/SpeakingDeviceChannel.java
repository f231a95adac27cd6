/*
 * Defines the mod's single network channel and registers both packet types on it. The other side
 * is accepted only when it reports the same protocol string.
 */
package org.belnevio.speaking_device.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import org.belnevio.speaking_device.SpeakingDeviceMod;

public class SpeakingDeviceChannel {

    private static final String PROTOCOL = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(SpeakingDeviceMod.MOD_ID, "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    private static int id = 0;

    /**
     * Ids come from a counter in call order: 0 for the chunk packet and 1 for the start packet.
     * Both sides must therefore register in the same order, and only once.
     */
    public static void register() {
        CHANNEL.registerMessage(
                id++,
                AudioChunkPacket.class,
                AudioChunkPacket::encode,
                AudioChunkPacket::decode,
                AudioChunkPacket::handle
        );
        CHANNEL.registerMessage(
                id++,
                AudioStartPacket.class,
                AudioStartPacket::encode,
                AudioStartPacket::decode,
                AudioStartPacket::handle
        );
    }

}
