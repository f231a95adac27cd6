/*
 * Checks that Config writes through to disk: each test points FMLPaths.CONFIGDIR at a fresh
 * temporary directory, and a second new Config() must read back what the first one set.
 */
package org.belnevio.speaking_device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraftforge.fml.loading.FMLPaths;

class ConfigTest {

    @Test
    void settingsSurviveARestart() throws Exception {
        FMLPaths.CONFIGDIR.dir = Files.createTempDirectory("config");
        Config config = new Config();
        config.setApiKey("key-1");
        config.setVoice("en-us", "English");
        config.setSoundEffect("cave");
        config.toggleFavorite("de");
        config.addToHistory("hello");

        Config restarted = new Config();
        assertEquals("key-1", restarted.getApiKey());
        assertEquals("en-us", restarted.getVoiceId());
        assertEquals("English", restarted.getVoiceName());
        assertEquals("cave", restarted.getSoundEffect());
        assertTrue(restarted.isFavorite("de"));
        assertEquals(List.of("hello"), restarted.getMessageHistory());
    }

    @Test
    void historyKeepsTheNewestTenWithoutRepeats() throws Exception {
        FMLPaths.CONFIGDIR.dir = Files.createTempDirectory("config");
        Config config = new Config();
        // Twelve messages overflow the history, then m5 is added again.
        for (int i = 1; i <= 12; i++) config.addToHistory("m" + i);
        config.addToHistory("m5");

        // Newest first and capped at ten, so m1 and m2 are gone; re-adding m5 moves it to the
        // front instead of keeping a second copy.
        List<String> expected = List.of("m5", "m12", "m11", "m10", "m9", "m8", "m7", "m6", "m4", "m3");
        assertEquals(expected, config.getMessageHistory());
        // A fresh Config shows the trimmed list was saved too.
        assertEquals(expected, new Config().getMessageHistory());
    }
}
