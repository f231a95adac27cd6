/*
 * Drives speech and the voice screen end to end through the test Host, the local ElevenLabsServer
 * and the audio file that TestSupport.played reads. Chat from a wearer is synthesized, sent as an
 * AudioStartPacket followed by AudioChunkPacket messages on SpeakingDeviceChannel, and played
 * locally. The voice screen tests click fixed pixel positions and check drawn text, config and
 * chat, waiting with waitFor wherever an answer arrives asynchronously.
 */
package org.belnevio.speaking_device;

import static org.belnevio.speaking_device.TestSupport.SERVER;
import static org.belnevio.speaking_device.TestSupport.config;
import static org.belnevio.speaking_device.TestSupport.drawn;
import static org.belnevio.speaking_device.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraftforge.network.simple.SimpleChannel;

import org.belnevio.speaking_device.gui.ApiKeyScreen;
import org.belnevio.speaking_device.network.AudioChunkPacket;
import org.belnevio.speaking_device.network.AudioStartPacket;
import org.belnevio.speaking_device.network.SpeakingDeviceChannel;
import standin.Host;

/**
 * Speech and the voice screen, through the stand-in host and the ElevenLabs replacement.
 */
class SpeechJobsTest {

    /**
     * A host with the test key and a voice already set.
     */
    private static Host ready() throws Exception {
        Host host = TestSupport.host();
        config().setApiKey(TestSupport.KEY);
        config().setVoice("en-us", "English_(America)");
        return host;
    }

    // Voice id by name, as the API lists them.
    private static Map<String, String> voices() throws Exception {
        return SpeakingDeviceMod.INSTANCE.getElevenLabsAPI().getVoicesAsync().get().stream()
                .collect(Collectors.toMap(v -> v.name, v -> v.id, (a, b) -> a));
    }

    private static List<String> shownVoices(Host host, Map<String, String> voices) {
        // Drawn texts equal to a voice name, in drawing order: the rows on screen.
        return drawn(host).stream().filter(voices::containsKey).toList();
    }

    @Test
    void chatIsSpokenAndSentToNearbyPlayers() throws Exception {
        Host host = ready();
        host.command("join bob 5 64 0");
        host.command("wear");
        host.command("tick 20");
        // Cleared after the wear prompt so only this chat's packets and audio are counted.
        SpeakingDeviceChannel.CHANNEL.sent.clear();
        TestSupport.clearPlayed();

        host.command("chat hello world");
        List<SimpleChannel.Sent> sent = SpeakingDeviceChannel.CHANNEL.sent;
        // Waits for the start packet plus a chunk shorter than a full 28024 bytes, which marks the
        // last one.
        waitFor(() -> sent.size() > 1 && sent.get(sent.size() - 1).bytes() < 28024);
        assertEquals(List.of("hello world"), config().getMessageHistory());
        assertInstanceOf(AudioStartPacket.class, sent.get(0).message());
        int wavBytes = 0;
        for (SimpleChannel.Sent chunk : sent.subList(1, sent.size())) {
            assertInstanceOf(AudioChunkPacket.class, chunk.message());
            // Each chunk's size minus 24 bytes is counted as WAV payload, so full chunks carry
            // 28000 bytes.
            wavBytes += chunk.bytes() - 24;
        }
        sent.subList(1, sent.size() - 1).forEach(chunk -> assertEquals(28024, chunk.bytes()));
        // Played samples are the WAV bytes after the 44-byte header, two bytes per sample.
        assertEquals((wavBytes - 44) / 2, TestSupport.played((wavBytes - 44) / 2).length);

        // A slash-prefixed line is neither added to history nor spoken, so the server's last text
        // stays hello world.
        host.command("chat /help");
        assertEquals(List.of("hello world"), config().getMessageHistory());
        assertEquals("hello world", SERVER.lastText);

        config().setApiKey("wrong-key");
        host.command("chat again");
        // A refused request is reported in chat, prefixed with §c for red.
        waitFor(() -> host.player.chat.contains("§c[SpeakingDevice] Invalid API key"));
    }

    @Test
    void voicesTab() throws Exception {
        Host host = TestSupport.host();
        config().setApiKey(TestSupport.KEY);
        Map<String, String> voices = voices();
        host.command("key");
        waitFor(() -> drawn(host).contains(voices.size() + " voices available"));

        host.command("type english");
        List<String> shown = shownVoices(host, voices);
        assertTrue(shown.size() > 3 && shown.stream().allMatch(n -> n.toLowerCase().contains("english")));
        // Clicks on the y = 114 row at x 300 and then 400 sort the list ascending, then
        // descending, by lowercase name.
        host.command("click 300 114");
        shown = shownVoices(host, voices);
        assertEquals(shown.stream().sorted(Comparator.comparing(String::toLowerCase)).toList(), shown);
        host.command("click 400 114");
        shown = shownVoices(host, voices);
        assertEquals(shown.stream().sorted(Comparator.comparing((String name) -> name.toLowerCase()).reversed()).toList(), shown);

        String third = shown.get(2);
        // Favoriting the third row moves it to the top and saves its id, as a fresh Config shows.
        host.command("click 480 198");
        assertEquals(third, shownVoices(host, voices).get(0));
        assertTrue(new Config().isFavorite(voices.get(third)));

        host.command("lang tr_tr");
        TestSupport.clearPlayed();
        // With tr_tr as the language the preview sends the Turkish sample line, and previewing
        // leaves the voice id unset.
        host.command("click 465 142");
        waitFor(() -> "Merhaba, bu bir ses önizlemesidir.".equals(SERVER.lastText)
                && config().getVoiceId() == null);
        TestSupport.played(1);

        host.command("type");
        List<String> before = shownVoices(host, voices);
        // before is read ahead of scrolling three rows, so afterwards the second visible row, at y
        // 170, holds before.get(4).
        host.command("scroll 300 200 -3");
        // Two previews still waiting for their answers, then a row is selected, sorted and saved.
        TestSupport.clearPlayed();
        host.command("click 465 142");
        host.command("click 465 170");
        // The selection made at (200, 170) must survive the click at (200, 114); the click at
        // (200, 410) saves it and closes the screen.
        host.command("click 200 170");
        host.command("click 200 114");
        host.command("click 200 410");
        SpeakingDeviceMod.INSTANCE.getElevenLabsAPI().getRateLimitAsync().get();
        TestSupport.played(1);
        assertEquals(before.get(4), config().getVoiceName());
        assertEquals(voices.get(before.get(4)), config().getVoiceId());
        assertEquals("Voice selected: " + before.get(4), host.player.chat.get(0));
        assertNull(host.mc.f_91080_);

        host.command("key");
        host.command("click 400 410");
        assertNull(host.mc.f_91080_);
    }

    @Test
    void voicesTabShowsTheError() throws Exception {
        Host host = TestSupport.host();
        config().setApiKey("wrong-key");
        host.command("key");
        // The refusal message is drawn behind an Error: prefix.
        waitFor(() -> drawn(host).contains("Error: Invalid API key"));
    }

    @Test
    void settingsTab() throws Exception {
        Host host = ready();
        host.command("key");
        host.command("click 320 440");
        List<String> texts = drawn(host);
        // The key is shown masked: test-key gives sk-... followed by its last six characters,
        // st-key.
        assertTrue(texts.contains("sk-..." + TestSupport.KEY.substring(TestSupport.KEY.length() - 6)));
        assertTrue(texts.contains("English_(America)"));

        // The effect buttons sit on y 249, and each click is written to config at once.
        for (String[] effect : new String[][] {{"300", "room"}, {"400", "cave"}, {"200", "none"}}) {
            host.command("click " + effect[0] + " 249");
            assertEquals(effect[1], config().getSoundEffect());
        }
        host.command("click 440 120");
        assertInstanceOf(ApiKeyScreen.class, host.mc.f_91080_);
    }

    @Test
    void advancedTab() throws Exception {
        Host host = ready();
        config().addToHistory("good morning");
        // Usage is fetched first so the expected text is known; the server that TestSupport starts
        // has limit 100000 on the free tier.
        ElevenLabsAPI.RateLimitInfo usage = SpeakingDeviceMod.INSTANCE.getElevenLabsAPI().getRateLimitAsync().get();
        host.command("key");
        host.command("click 440 440");
        waitFor(() -> drawn(host).contains(usage.used + " / 100000  (free)"));
        assertTrue(drawn(host).contains(usage.getRemaining() + " remaining"));
        assertTrue(drawn(host).contains("good morning"));

        TestSupport.clearPlayed();
        // Clicking the history row speaks that message again.
        host.command("click 478 190");
        waitFor(() -> "good morning".equals(SERVER.lastText));
        TestSupport.played(1);
        // After Refresh, used rises by 12, the length of good morning; used + 12 is summed before
        // the string is joined.
        host.command("click 450 89");
        waitFor(() -> drawn(host).contains(usage.used + 12 + " / 100000  (free)"));
        assertFalse(drawn(host).contains("Click Refresh"));
    }
}
