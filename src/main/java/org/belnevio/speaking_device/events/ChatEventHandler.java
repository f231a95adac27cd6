/*
 * Speaks the player's own chat messages aloud and sends the audio to the server. A message goes
 * through only when the config's wearing flag is set, an API key and a voice are configured, and
 * it does not start with a slash. It is added to history, then synthesised asynchronously and
 * played on the local client. Unless mc.m_91091_() is true, it then goes to the server as a start
 * packet followed by fixed-size chunk packets, spaced 50 ms apart. Network sends and chat output
 * are handed to the client thread through mc.execute. Any failure is shown in chat and logged.
 */
package org.belnevio.speaking_device.events;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.belnevio.speaking_device.ClientAudioPlayer;
import org.belnevio.speaking_device.Config;
import org.belnevio.speaking_device.SpeakingDeviceMod;
import org.belnevio.speaking_device.network.AudioChunkPacket;
import org.belnevio.speaking_device.network.AudioReceiveManager;
import org.belnevio.speaking_device.network.AudioStartPacket;
import org.belnevio.speaking_device.network.SpeakingDeviceChannel;

public class ChatEventHandler {

    private final SpeakingDeviceMod mod;

    public ChatEventHandler(SpeakingDeviceMod mod) {
        this.mod = mod;
    }

    @SubscribeEvent
    public void onChatMessage(ClientChatEvent event) {
        Config config = mod.getConfig();

        // These returns come before history or any API call, so no request goes out until all
        // three settings are present.
        if (!config.isWearingChestplate()) return;
        if (!config.hasApiKey() || !config.hasVoice()) return;

        String message = event.getMessage();

        // Command input is skipped before history and synthesis; the event is not cancelled, so
        // the command still runs as usual.
        if (message.startsWith("/")) return;

        // History is updated before synthesis starts, so a message is kept even if the request
        // later fails.
        config.addToHistory(message);

        mod.getElevenLabsAPI()
            .textToSpeechAsync(message)
            .thenAcceptAsync(audioData -> {
                // Oyuncunun kendi kulağına çal
                Minecraft mc = Minecraft.m_91087_();
                LocalPlayer sender = mc.f_91074_;
                // The callback can finish after the player has left the world; in that case the
                // audio is neither played nor sent.
                if (sender == null) return;

                mc.execute(() -> ClientAudioPlayer.playWav(audioData));

                // When this is true, the clip is only played locally and no packets are built.
                if (mc.m_91091_()) return;

                // Oyuncunun pozisyonunu al
                UUID senderUUID = sender.m_20148_();
                // The position is read once, when the audio arrives, and goes only into the start
                // packet; moving during the upload changes nothing.
                double x = sender.m_20185_();
                double y = sender.m_20186_();
                double z = sender.m_20189_();

                // Ses verisini sunucuya parçalar halinde gönder
                // With CHUNK_SIZE 28000, a 60000-byte clip gives ceil(2.14) = 3 chunks: two of
                // 28000 bytes and a last one of 4000.
                int totalChunks = (int) Math.ceil((double) audioData.length / AudioReceiveManager.CHUNK_SIZE);

                SpeakingDeviceMod.LOGGER.info("[SD] Gönderiliyor: {} byte, {} chunk",
                    audioData.length, totalChunks);

                // Başlangıç paketi gönder
                mc.execute(() -> SpeakingDeviceChannel.CHANNEL.sendToServer(
                    new AudioStartPacket(senderUUID, totalChunks, audioData.length, x, y, z)
                ));

                // Chunk'ları gönder - küçük delay ile
                CompletableFuture.runAsync(() -> {
                    // For the 60000-byte example, i = 2 gives start 56000 and end min(84000,
                    // 60000) = 60000. Empty audio gives zero chunks: the start packet announces 0
                    // and the loop never runs.
                    for (int i = 0; i < totalChunks; i++) {
                        int start = i * AudioReceiveManager.CHUNK_SIZE;
                        int end = Math.min(start + AudioReceiveManager.CHUNK_SIZE, audioData.length);
                        byte[] chunk = new byte[end - start];
                        System.arraycopy(audioData, start, chunk, 0, chunk.length);

                        // The lambda can only capture an effectively final copy of the loop index.
                        final int chunkIndex = i;
                        // The start packet was queued on the client thread before this background
                        // loop began, so it is queued ahead of every chunk.
                        mc.execute(() -> SpeakingDeviceChannel.CHANNEL.sendToServer(
                            new AudioChunkPacket(senderUUID, chunkIndex, chunk)
                        ));

                        // Her chunk arasında 50ms bekle
                        try { Thread.sleep(50); } catch (InterruptedException ignored) {}
                    }
                });

            })
            .exceptionally(e -> {
                // Hata mesajını oyuncuya göster
                Minecraft.m_91087_().execute(() -> {
                    // Failures from the request and from the callback above both land here, and
                    // this runs on the client thread. Async stages usually wrap the real error in
                    // a CompletionException, so the cause's message is preferred.
                    LocalPlayer p = Minecraft.m_91087_().f_91074_;
                    if (p != null) {
                        String errMsg = e.getCause() != null
                            ? e.getCause().getMessage()
                            : e.getMessage();
                        p.m_213846_(
                            Component.m_237113_("§c[SpeakingDevice] " + errMsg)
                        );
                        SpeakingDeviceMod.LOGGER.error("[SD] TTS hatası: {}", errMsg);
                    }
                });
                // Returning null ends the chain normally, so the failure is not reported again.
                return null;
            });
    }
}
