package org.belnevio.speaking_device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * WAV dosyasını oynatan ses motoru - efekt destekli
 *
 * Efekt açıksa (room/cave): sese yankı eklenir.
 * Efekt kapalıysa: temiz ses oynatılır.
 */
public class ClientAudioPlayer {

    /**
     * Holds the clip most recently opened by an audio thread; stopCurrent and the STOP listener
     * both clear it, and compareAndSet keeps a finished old clip from clearing a newer one.
     */
    private static final AtomicReference<Clip> currentClip = new AtomicReference<>();

    /**
     * Sesi efektli oynat (Config'den efekt tipi alınır)
     */
    public static void playWav(byte[] audioData) {
        playWavWithVolume(audioData, 1.0f);
    }

    /**
     * Sesi efektli oynat (ses seviyesi + efekt ile)
     */
    public static void playWavWithVolume(byte[] audioData, float volume) {
        // Config'den efekt tipini al
        String effect = SpeakingDeviceMod.INSTANCE != null ?
                SpeakingDeviceMod.INSTANCE.getConfig().getSoundEffect() : "none";
        playWavWithVolumeAndEffect(audioData, volume, effect);
    }

    /**
     * Sesi efektli oynat (seviye + efekt tipi ile)
     * @param effect "none", "room", "cave"
     */
    public static void playWavWithVolumeAndEffect(byte[] audioData, float volume, String effect) {
        // Runs before the new thread starts, but the new clip is set only later on that thread, so
        // two quick calls can briefly overlap.
        stopCurrent();

        // Efekt uygula
        byte[] processedData = applyEffect(audioData, effect);

        // Decoding and opening the line run off the caller's thread; daemon status keeps playback
        // from holding the JVM open at exit.
        Thread t = new Thread(() -> {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(processedData);
                AudioInputStream ais = AudioSystem.getAudioInputStream(bais);

                Clip clip = AudioSystem.getClip();
                clip.open(ais);

                // Ses seviyesini ayarla
                if (clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
                    FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
                    // Linear volume to decibels: 1.0 gives 0 dB, 0.5 about -6 dB; the 0.0001 floor
                    // keeps log10 of zero or negatives finite, giving -80 dB.
                    float dB = (float) (Math.log10(Math.max(volume, 0.0001f)) * 20.0);
                    // Clamped to the control's own range, since setValue rejects values outside
                    // it.
                    dB = Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), dB));
                    gain.setValue(dB);
                }

                currentClip.set(clip);

                clip.addLineListener(event -> {
                    if (event.getType() == LineEvent.Type.STOP) {
                        // Only clears the slot if this clip is still the current one, so a newer
                        // clip started meanwhile is kept.
                        currentClip.compareAndSet(clip, null);
                        clip.close();
                    }
                });

                clip.start();

            } catch (UnsupportedAudioFileException | IOException | LineUnavailableException e) {
                SpeakingDeviceMod.LOGGER.error("[SpeakingDevice] Ses hatası: {}", e.getMessage());
            }
        });

        t.setDaemon(true);
        t.setName("SpeakingDevice-Audio");
        t.start();
    }

    /**
     * PCM ses verisine efekt uygula (echo/reverb)
     */
    private static byte[] applyEffect(byte[] wavData, String effect) {
        // Any name other than "room" or "cave" still goes through the split and re-join below,
        // returning the same bytes unchanged.
        if (effect == null || effect.equals("none")) {
            return wavData; // Efekt yok
        }

        try {
            // WAV header'ını atla (44 byte)
            if (wavData.length < 44) return wavData;

            byte[] header = new byte[44];
            byte[] pcm = new byte[wavData.length - 44];
            System.arraycopy(wavData, 0, header, 0, 44);
            System.arraycopy(wavData, 44, pcm, 0, pcm.length);

            // PCM verisi 16-bit signed (little-endian)
            short[] samples = new short[pcm.length / 2];
            for (int i = 0; i < samples.length; i++) {
                // Low byte masked to avoid sign extension; the high byte keeps its sign so the
                // result is a signed 16-bit sample. An odd trailing byte is dropped.
                samples[i] = (short) ((pcm[i * 2] & 0xFF) | (pcm[i * 2 + 1] << 8));
            }

            if (effect.equals("room")) {
                // At 44100 Hz, 2205 samples is 50 ms of delay; for mono data. Stereo frames halve
                // the time per sample.
                samples = applyReverb(samples, 0.3f, 2205);
            } else if (effect.equals("cave")) {
                // Two passes: 8820 samples (200 ms) then 4410 (100 ms) on the already echoed
                // signal.
                samples = applyReverb(samples, 0.6f, 8820);
                samples = applyReverb(samples, 0.4f, 4410);
            }

            // Yeniden byte array'a çevir
            byte[] newPcm = new byte[samples.length * 2];
            for (int i = 0; i < samples.length; i++) {
                newPcm[i * 2] = (byte) (samples[i] & 0xFF);
                newPcm[i * 2 + 1] = (byte) ((samples[i] >> 8) & 0xFF);
            }

            // Header + efektli PCM birleştir
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(header);
            out.write(newPcm);
            return out.toByteArray();

        } catch (Exception e) {
            SpeakingDeviceMod.LOGGER.warn("Ses efekti uygulanamadı: {}", e.getMessage());
            return wavData; // Hata durumunda orijinal sesi döndür
        }
    }

    /**
     * Echo/Gecikme efekti
     * decay = yankı gücü, delay = gecikme örnek sayısı
     */
    private static short[] applyReverb(short[] samples, float decay, int delay) {
        short[] out = new short[samples.length];

        for (int i = 0; i < samples.length; i++) {
            float s = samples[i];

            // Single-tap feed-forward echo reading the input, not the output, so each pass adds
            // exactly one echo.
            if (i >= delay) {
                s += samples[i - delay] * decay;
            }

            // Clipping önle
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, (int) s));
        }
        return out;
    }

    public static void stopCurrent() {
        Clip old = currentClip.getAndSet(null);
        // A clip stored but not yet started is stopped and closed too, so its start does nothing.
        if (old != null) {
            old.stop();
            old.close();
        }
    }

    public static boolean isPlaying() {
        Clip c = currentClip.get();
        return c != null && c.isRunning();
    }
}
