/*
 * Reassembles audio on the client. A start packet opens a buffer per sender, numbered chunks fill
 * it, and once every chunk is in, the bytes are joined in index order and played at a volume set
 * by the listener's distance from the position the start packet gave. Buffers live in one static
 * map keyed by sender id and shared by prepareBuffer and receiveChunk. A start must arrive before
 * its chunks, because chunks with no buffer are dropped.
 */
package org.belnevio.speaking_device.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;

import org.belnevio.speaking_device.ClientAudioPlayer;
import org.belnevio.speaking_device.SpeakingDeviceMod;

public class AudioReceiveManager {

    // Gelen chunk'ları oyuncu UUID'sine göre tutar
    private static final Map<UUID, AudioBuffer> buffers = new HashMap<>();

    public static void prepareBuffer(UUID uuid, int totalChunks, int totalBytes, double x, double y, double z) {
        SpeakingDeviceMod.LOGGER.info("[SD] Buffer hazırlandı: uuid={} chunks={} bytes={}",
                uuid, totalChunks, totalBytes);
        // Replaces any buffer still pending for this sender, so a new start discards the chunks of
        // an unfinished earlier message.
        buffers.put(uuid, new AudioBuffer(totalChunks, totalBytes, x, y, z));
    }

    public static final int CHUNK_SIZE = 28_000; // 28KB

    // Gelen chunk'ı ekle, tamamlandıysa sesi oynat
    public static void receiveChunk(UUID senderUUID, int chunkIndex, byte[] data) {
        AudioBuffer buffer = buffers.get(senderUUID);
        // Chunks that arrive before their start packet, or after their buffer was completed and
        // removed, are logged and dropped.
        if (buffer == null) {
            SpeakingDeviceMod.LOGGER.warn("[SD] Buffer yok: uuid={} chunk={}", senderUUID, chunkIndex);
            return;
        }

        buffer.addChunk(chunkIndex, data);
        SpeakingDeviceMod.LOGGER.info("[SD] Chunk alındı: {}/{}", buffer.receivedChunks, buffer.totalChunks);

        if (buffer.isComplete()) {
            SpeakingDeviceMod.LOGGER.info("[SD] Ses tamamlandı, oynatılıyor...");
            // Removed before playback so that later chunks with this id cannot join a finished
            // message; a late duplicate then finds no buffer.
            buffers.remove(senderUUID);
            playWithDistance(buffer);
        }
    }

    /**
     * Volume falls piecewise linearly with distance: 1.0 up to 16, 0.7 at 32, 0.3 at 64, 0 at 96,
     * and nothing plays beyond 96. For example, at 48 the result is 0.7 - (16/32)*0.4 = 0.5.
     */
    private static void playWithDistance(AudioBuffer buffer) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a local player there is no position to measure from, so the sound is skipped.
        if (mc.f_91074_ == null) return;

        double dx = mc.f_91074_.m_20185_() - buffer.x;
        double dy = mc.f_91074_.m_20186_() - buffer.y;
        double dz = mc.f_91074_.m_20189_() - buffer.z;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

        float volume;
        if (dist <= 16) {
            volume = 1.0f;
        } else if (dist <= 32) {
            volume = 1.0f - (float)((dist - 16) / 16) * 0.3f;
        } else if (dist <= 64) {
            volume = 0.7f - (float)((dist - 32) / 32) * 0.4f;
        } else if (dist <= 96) {
            volume = 0.3f - (float)((dist - 64) / 32) * 0.3f;
        } else {
            return;
        }

        // The clamp means a distance of exactly 96, which computes 0, still plays at 0.01.
        volume = Math.max(0.01f, Math.min(1.0f, volume));

        final float finalVolume = volume;
        // Playback is posted to the client's main thread through execute.
        mc.execute(() -> ClientAudioPlayer.playWavWithVolume(buffer.getAudioData(), finalVolume));
    }

    /**
     * Holds one sender's message while it is incomplete: the expected counts, the source position,
     * and the chunks received so far, keyed by index.
     */
    private static class AudioBuffer {
        final int totalChunks;
        final int totalBytes;
        final double x, y, z;
        final Map<Integer, byte[]> chunks;
        int receivedChunks = 0;

        AudioBuffer(int totalChunks, int totalBytes, double x, double y, double z) {
            this.totalChunks = totalChunks;
            this.totalBytes = totalBytes;
            this.x = x;
            this.y = y;
            this.z = z;
            this.chunks = new HashMap<>();
        }

        void addChunk(int chunkIndex, byte[] data) {
            // Out-of-range indexes and null data are ignored. putIfAbsent keeps the first copy of
            // a repeated index and counts each index once, so duplicates cannot complete a buffer
            // early.
            if (chunkIndex < 0 || chunkIndex >= totalChunks || data == null) return;
            if (chunks.putIfAbsent(chunkIndex, data) == null) {
                receivedChunks++;
            }
        }

        boolean isComplete() {
            // With totalChunks of 0 this is already true, so the first chunk call for that sender
            // completes the buffer with no data.
            return receivedChunks >= totalChunks;
        }

        byte[] getAudioData() {
            long available = 0;
            for (byte[] chunk : chunks.values()) {
                available += chunk.length;
            }
            // Sized to the smaller of the declared byte count (a negative count is treated as 0)
            // and the bytes actually received. For example, totalBytes 50000 with two 28000-byte
            // chunks gives 50000, and the second chunk copies only 22000 bytes.
            byte[] result = new byte[(int) Math.min(Math.max(totalBytes, 0), available)];
            int offset = 0;
            for (int i = 0; i < totalChunks; i++) {
                byte[] chunk = chunks.get(i);
                // Missing indexes are skipped, so later chunks shift down rather than leaving
                // gaps.
                if (chunk != null) {
                    int len = Math.min(chunk.length, result.length - offset);
                    System.arraycopy(chunk, 0, result, offset, len);
                    offset += len;
                }
            }
            return result;
        }
    }

}
