/*
 * Calls the two audio packet handlers directly with a NetworkEvent.Context for a joined player. On
 * the server side, packets are relayed to other players within 96 blocks, as read back from
 * SpeakingDeviceChannel.CHANNEL.sent. On the client side, chunks are held until every one has
 * arrived, then played with a volume that falls with distance.
 */
package org.belnevio.speaking_device.network;

import static org.belnevio.speaking_device.TestSupport.clearPlayed;
import static org.belnevio.speaking_device.TestSupport.played;
import static org.belnevio.speaking_device.TestSupport.wav;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.simple.SimpleChannel;

import org.belnevio.speaking_device.TestSupport;
import standin.Host;

class AudioPacketTest {

    @Test
    void serverRelaysToOtherPlayersWithin96Blocks() throws Exception {
        Host host = TestSupport.host();
        ServerPlayer bob = host.join("bob", 0, 64, 0);
        // carol at 97 blocks is just out of range and dave at exactly 96 just in; bob, the sender,
        // gets nothing back.
        host.join("carol", 97, 64, 0);
        host.join("dave", 0, 64, 96);
        SpeakingDeviceChannel.CHANNEL.sent.clear();

        NetworkEvent.Context fromBob = new NetworkEvent.Context(bob);
        // Far from the local player, so its client does not play it.
        AudioStartPacket.handle(new AudioStartPacket(bob.m_20148_(), 1, 4, 5000, 64, 0), () -> fromBob);
        AudioChunkPacket.handle(new AudioChunkPacket(bob.m_20148_(), 0, new byte[4]), () -> fromBob);
        // A start packet with chunk count -1 is not relayed: only two messages go out.
        AudioStartPacket.handle(new AudioStartPacket(bob.m_20148_(), -1, 4, 5000, 64, 0), () -> fromBob);

        List<SimpleChannel.Sent> sent = SpeakingDeviceChannel.CHANNEL.sent;
        assertEquals(List.of("dave", "dave"), sent.stream().map(SimpleChannel.Sent::to).toList());
        assertEquals(AudioStartPacket.class, sent.get(0).message().getClass());
        assertEquals(AudioChunkPacket.class, sent.get(1).message().getClass());
    }

    @Test
    void chunksArePlayedInOrderOnceAllHaveComeSofterWithDistance() throws Exception {
        Host host = TestSupport.host();
        ServerPlayer bob = host.join("bob", 40, 64, 0);
        short[] samples = new short[22050];
        Arrays.fill(samples, (short) 10000);
        samples[0] = 20000;
        // Half a second of 10000 with a louder first sample, so both the first sample and the rest
        // can be checked after scaling.
        byte[] wav = wav(samples);
        UUID id = bob.m_20148_();
        NetworkEvent.Context fromBob = new NetworkEvent.Context(bob);
        clearPlayed();

        AudioStartPacket.handle(new AudioStartPacket(id, 2, wav.length, 40, 64, 0), () -> fromBob);
        // The WAV is 44144 bytes, split at 28000; index 1 arrives first, and twice.
        AudioChunkPacket chunk1 = new AudioChunkPacket(id, 1, Arrays.copyOfRange(wav, 28000, wav.length));
        AudioChunkPacket.handle(chunk1, () -> fromBob);
        AudioChunkPacket.handle(chunk1, () -> fromBob);
        Thread.sleep(300);
        // Nothing is played while index 0 is missing, and the repeated index 1 does not count as
        // the second chunk.
        assertFalse(TestSupport.PLAYED.toFile().exists());

        AudioChunkPacket.handle(new AudioChunkPacket(id, 0, Arrays.copyOf(wav, 28000)), () -> fromBob);
        // At 40 blocks the volume is 0.7 - 8 / 32 * 0.4 = 0.6, so 20000 becomes 12000 and 10000
        // becomes 6000.
        short[] out = played(samples.length);
        // 40 blocks away: 0.7 at 32 blocks, falling by 0.4 over the next 32.
        assertEquals(12000, out[0], 3);
        assertEquals(6000, out[1], 3);
        assertEquals(6000, out[samples.length - 1], 3);

        // Carol sends bob's id and a spot beside the local player: her own id and spot are relayed.
        ServerPlayer carol = host.join("carol", 50, 64, 0);
        NetworkEvent.Context fromCarol = new NetworkEvent.Context(carol);
        byte[] shorter = wav(Arrays.copyOf(samples, 10000));
        clearPlayed();
        // A 10000-sample WAV sent as a single chunk.
        AudioStartPacket.handle(new AudioStartPacket(id, 1, shorter.length, 0, 64, 0), () -> fromCarol);
        AudioChunkPacket.handle(new AudioChunkPacket(id, 0, shorter), () -> fromCarol);
        // 50 blocks away: 0.7 - 18 / 32 * 0.4 = 0.475.
        assertEquals(4750, played(10000)[1], 3);
    }
}
