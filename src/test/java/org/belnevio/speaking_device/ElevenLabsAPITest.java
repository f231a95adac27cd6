/*
 * Runs ElevenLabsAPI against the local ElevenLabsServer whose address TestSupport puts in
 * URL_PROPERTY, checking the WAV framing of speech, the message each kind of refusal fails with,
 * and the RateLimitInfo arithmetic.
 */
package org.belnevio.speaking_device;

import static org.belnevio.speaking_device.TestSupport.config;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.Test;

class ElevenLabsAPITest {

    /**
     * get() wraps the failure in ExecutionException; its cause carries the message that call()
     * set.
     */
    private static String failure(CompletableFuture<?> call) {
        return assertThrows(ExecutionException.class, call::get).getCause().getMessage();
    }

    @Test
    void speechComesAsAWavFile() throws Exception {
        TestSupport.host();
        config().setApiKey(TestSupport.KEY);
        config().setVoice("en-us", "English");
        byte[] wav = SpeakingDeviceMod.INSTANCE.getElevenLabsAPI().textToSpeechAsync("hello").get();

        // Offsets follow the layout of toWav: 4 RIFF size, 20 format, 22 channels, 24 rate, 28
        // byte rate, 34 bits, 40 data size.
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4));
        assertEquals(wav.length - 8, header.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8));
        assertEquals(1, header.getShort(20));
        assertEquals(1, header.getShort(22));
        assertEquals(44100, header.getInt(24));
        assertEquals(88200, header.getInt(28));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(wav, 36, 4));
        assertEquals(wav.length - 44, header.getInt(40));
        // 44100 / 4 is 11025 bytes, about 0.125 s at 88200 bytes per second.
        assertTrue(wav.length > 44 + 44100 / 4);
    }

    @Test
    void refusedCallsFailWithTheReason() throws Exception {
        TestSupport.host();
        ElevenLabsAPI api = SpeakingDeviceMod.INSTANCE.getElevenLabsAPI();
        // The fresh host has no key yet, so this fails before any request is sent.
        assertEquals("No API key set", failure(api.getVoicesAsync()));

        config().setApiKey("wrong-key");
        assertEquals("Invalid API key", failure(api.getRateLimitAsync()));

        config().setApiKey(TestSupport.KEY);
        config().setVoice("xx-unknown", "?");
        // The text is the service's own detail message for the unknown voice id.
        assertEquals("A voice with the voice_id xx-unknown was not found.", failure(api.textToSpeechAsync("hi")));

        String url = System.getProperty(ElevenLabsAPI.URL_PROPERTY);
        // Nothing is expected to listen on port 1, which drives the transport-error branch; the
        // finally restores the address so later tests reach the server again.
        System.setProperty(ElevenLabsAPI.URL_PROPERTY, "http://127.0.0.1:1");
        try {
            assertTrue(failure(api.getVoicesAsync()).startsWith("Cannot reach ElevenLabs"));
        } finally {
            System.setProperty(ElevenLabsAPI.URL_PROPERTY, url);
        }
    }

    @Test
    void usageShare() {
        assertEquals(0.25f, new ElevenLabsAPI.RateLimitInfo(250, 1000, "free").getPercent());
        assertEquals(750, new ElevenLabsAPI.RateLimitInfo(250, 1000, "free").getRemaining());
        // A zero limit yields 0, not NaN.
        assertEquals(0f, new ElevenLabsAPI.RateLimitInfo(0, 0, "free").getPercent());
    }
}
