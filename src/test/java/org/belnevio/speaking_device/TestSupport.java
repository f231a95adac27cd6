package org.belnevio.speaking_device;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ElevenLabsServer;
import standin.Host;

/**
 * Starts the ElevenLabs replacement once, and the stand-in host with the mod for each test.
 */
public final class TestSupport {
    public static final String KEY = "test-key";
    public static final ElevenLabsServer SERVER;
    public static final Path PLAYED = Path.of("run", "audio.raw");

    static {
        try {
            // Port 0 lets the system pick a free port; the port actually bound is read back below.
            SERVER = new ElevenLabsServer(0, "free", 100000, KEY);
            Files.createDirectories(PLAYED.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Set once, before any test. The API reads this property on every call, so all tests reach
        // the replacement server.
        System.setProperty(ElevenLabsAPI.URL_PROPERTY, "http://127.0.0.1:" + SERVER.http.getAddress().getPort());
    }

    private TestSupport() {}

    public static Host host() throws Exception {
        return new Host(Files.createTempDirectory("speaking_device"));
    }

    public static Config config() { return SpeakingDeviceMod.INSTANCE.getConfig(); }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 300 tries at 50 ms each gives up after about 15 s.
        for (int i = 0; i < 300; i++) {
            try {
                if (condition.getAsBoolean()) return;
            } catch (RuntimeException retry) {
                // The screen may be drawn while an answer is changing it; try again.
            }
            Thread.sleep(50);
        }
        // The last check runs outside the try, so its exception or false result fails the test.
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    // The texts the open screen draws.
    public static List<String> drawn(Host host) {
        return host.render(new BufferedImage(host.mc.width, host.mc.height, BufferedImage.TYPE_INT_ARGB), 1).texts;
    }

    public static void clearPlayed() throws IOException {
        // Playback is stopped before the file is deleted, so the next read starts from an empty
        // record.
        ClientAudioPlayer.stopCurrent();
        Files.deleteIfExists(PLAYED);
    }

    // Waits until the sound device has been given that many samples, and returns them.
    public static short[] played(int samples) throws Exception {
        // Two bytes per sample; the long keeps large counts from overflowing.
        waitFor(() -> PLAYED.toFile().length() >= samples * 2L);
        // Everything in the file is returned, which may be more than the count asked for.
        Thread.sleep(100);
        ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(PLAYED)).order(ByteOrder.LITTLE_ENDIAN);
        short[] out = new short[bytes.remaining() / 2];
        bytes.asShortBuffer().get(out);
        return out;
    }

    // A mono 16-bit 44.1 kHz WAV of the given samples.
    public static byte[] wav(short[] samples) {
        // Little-endian, as the WAV header declares 16-bit PCM.
        ByteBuffer pcm = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        pcm.asShortBuffer().put(samples);
        return ElevenLabsAPI.toWav(pcm.array());
    }
}
