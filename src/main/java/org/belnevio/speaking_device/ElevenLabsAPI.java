/*
 * Wraps three ElevenLabs endpoints as CompletableFutures: the voice list, text to speech and
 * subscription usage. Every request goes through call(), which fails at once without a key and
 * reads the base address from URL_PROPERTY on each call. It sends on one shared HttpClient and
 * turns transport errors and non-2xx statuses into IllegalStateException, using the service's
 * detail.message when the body has one. JSON answers are parsed with Gson, while speech arrives as
 * raw PCM at SAMPLE_RATE and toWav frames it.
 */
package org.belnevio.speaking_device;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Client for the ElevenLabs API: voices, text to speech and character usage.
 *
 * The key and the voice are read from the config on each call.
 */
public class ElevenLabsAPI {

    // The API address; this system property points it at another server.
    public static final String URL_PROPERTY = "speaking_device.api_url";

    /**
     * Used both in the requested output_format (pcm_44100) and in the WAV header, so the header
     * describes the PCM that was asked for; at 16-bit mono the byte rate is 44100 * 2 = 88200.
     */
    private static final int SAMPLE_RATE = 44100;

    private final SpeakingDeviceMod mod;
    private final HttpClient http = HttpClient.newHttpClient();

    public ElevenLabsAPI(SpeakingDeviceMod mod) {
        this.mod = mod;
    }

    public static class VoiceInfo {
        public final String id;
        public final String name;

        public VoiceInfo(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class RateLimitInfo {
        public final int used;
        public final int limit;
        public final String tier;

        public RateLimitInfo(int used, int limit, String tier) {
            this.used = used;
            this.limit = limit;
            this.tier = tier;
        }

        /**
         * A fraction, not a percentage: 250 used of 1000 gives 0.25. A zero limit returns 0
         * instead of the Infinity or NaN that float division would give, and used above limit
         * gives more than 1.
         */
        public float getPercent() { return limit == 0 ? 0f : (float) used / limit; }
        /**
         * Negative when used exceeds limit.
         */
        public int getRemaining() { return limit - used; }
    }

    public CompletableFuture<List<VoiceInfo>> getVoicesAsync() {
        return call("/v1/voices", null).thenApply(body -> {
            List<VoiceInfo> voices = new ArrayList<>();
            // Each entry of the voices array must carry voice_id and name as strings; if one
            // doesn't, the mapping throws and the returned future completes exceptionally.
            for (JsonElement e : parse(body).getAsJsonArray("voices")) {
                JsonObject v = e.getAsJsonObject();
                voices.add(new VoiceInfo(v.get("voice_id").getAsString(), v.get("name").getAsString()));
            }
            return voices;
        });
    }

    /**
     * Speaks the text in the configured voice; the answer is a WAV file of 16-bit mono PCM.
     */
    public CompletableFuture<byte[]> textToSpeechAsync(String text) {
        JsonObject request = new JsonObject();
        request.addProperty("text", text);
        request.addProperty("model_id", "eleven_multilingual_v2");
        // The voice id goes into the path as read from config, e.g.
        // /v1/text-to-speech/en-us?output_format=pcm_44100, and the raw PCM answer is then framed
        // by toWav.
        return call("/v1/text-to-speech/" + mod.getConfig().getVoiceId() + "?output_format=pcm_" + SAMPLE_RATE,
                request.toString()).thenApply(ElevenLabsAPI::toWav);
    }

    public CompletableFuture<RateLimitInfo> getRateLimitAsync() {
        return call("/v1/user/subscription", null).thenApply(body -> {
            JsonObject json = parse(body);
            return new RateLimitInfo(json.get("character_count").getAsInt(),
                    json.get("character_limit").getAsInt(), json.get("tier").getAsString());
        });
    }

    /**
     * GET, or POST when a JSON body is given. A refused call fails with the service's own message.
     */
    private CompletableFuture<byte[]> call(String path, String jsonBody) {
        // Checked before any request is built, so a missing key fails with exactly this message
        // and sends nothing.
        if (!mod.getConfig().hasApiKey()) {
            return CompletableFuture.failedFuture(new IllegalStateException("No API key set"));
        }
        // The property is read on every call, so changing it between requests redirects the next
        // one.
        HttpRequest.Builder request = HttpRequest.newBuilder(
                URI.create(System.getProperty(URL_PROPERTY, "https://api.elevenlabs.io") + path))
                .header("xi-api-key", mod.getConfig().getApiKey());
        if (jsonBody != null) {
            request.header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(jsonBody));
        }
        return http.sendAsync(request.build(), HttpResponse.BodyHandlers.ofByteArray())
                .handle((response, error) -> {
                    if (error != null) {
                        throw new IllegalStateException("Cannot reach ElevenLabs: " + error.getCause(), error);
                    }
                    // Integer division keeps every 2xx status: 204 / 100 is 2, while 401 / 100 is
                    // 4 and fails.
                    if (response.statusCode() / 100 != 2) {
                        throw new IllegalStateException(errorMessage(response));
                    }
                    return response.body();
                });
    }

    /**
     * Expects a body shaped as detail.message; a body that isn't a JSON object, lacks detail, or
     * has a non-object detail throws inside the try and falls through to the bare status, e.g.
     * HTTP 500.
     */
    private static String errorMessage(HttpResponse<byte[]> response) {
        try {
            JsonElement detail = parse(response.body()).get("detail");
            return detail.getAsJsonObject().get("message").getAsString();
        } catch (RuntimeException ignored) {
            // Not the service's JSON error; the status is all there is to show.
        }
        return "HTTP " + response.statusCode();
    }

    private static JsonObject parse(byte[] body) {
        // Decodes as UTF-8 and requires a top-level JSON object; anything else throws.
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * The canonical 44-byte RIFF header, then the PCM.
     */
    static byte[] toWav(byte[] pcm) {
        // Little-endian as RIFF requires. For 1000 PCM bytes: a 1044-byte array, RIFF size 1036
        // (file length minus 8), a 16-byte fmt chunk with format 1, 1 channel, 44100 Hz, byte rate
        // 88200, block align 2 and 16 bits, then data size 1000.
        ByteBuffer wav = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes()).putInt(pcm.length).put(pcm);
        return wav.array();
    }
}
