/*
 * Keeps the mod's settings in one JSON object in speaking_device.json under the config directory.
 * The constructor loads the file once, and every later change is held in fields. Every setter
 * except setWearingChestplate, plus toggleFavorite and addToHistory, rewrites the whole file at
 * once through save. Loading reads into an untyped Map and casts each known key, so keys that are
 * missing or unknown leave the field defaults as they are.
 */
package org.belnevio.speaking_device;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Mod ayarlarını kaydeden ve yükleyen sınıf
 *
 * Kaydedilen: API key, seçilen ses (id + isim), favoriler, geçmiş mesajlar, efekt tipi
 */
public class Config {

    /**
     * Pretty printing keeps the saved file indented and readable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path configFile;

    // Ayarlar
    private String apiKey = null;
    private String voiceId = null;
    private String voiceName = null;
    /**
     * save never writes this flag, so it starts false on each run and lives only in memory.
     */
    private boolean isWearingChestplate = false;
    /**
     * A HashSet does not keep order; save writes it as a JSON array, and load reads that array
     * back as a List.
     */
    private Set<String> favoriteVoiceIds = new HashSet<>();
    private List<String> messageHistory = new ArrayList<>();
    /**
     * ClientAudioPlayer treats null or "none" as no effect and adds echo only for "room" and
     * "cave".
     */
    private String soundEffect = "none"; // "none", "room", "cave"

    private static final int MAX_HISTORY = 10;

    public Config() {
        configFile = FMLPaths.CONFIGDIR.get().resolve("speaking_device.json");
        load();
    }

    public void load() {
        // With no file, the defaults stay in place and nothing is created until the first save.
        if (!Files.exists(configFile)) return;

        try (Reader reader = Files.newBufferedReader(configFile)) {
            // For Object values, Gson turns JSON strings into String and arrays into ArrayList,
            // which the casts below rely on.
            Type type = new TypeToken<Map<String, Object>>() {}.getType();
            Map<String, Object> data = GSON.fromJson(reader, type);

            // An empty file yields null here, and all defaults are kept.
            if (data == null) return;

            if (data.containsKey("apiKey")) apiKey = (String) data.get("apiKey");
            if (data.containsKey("voiceId")) voiceId = (String) data.get("voiceId");
            if (data.containsKey("voiceName")) voiceName = (String) data.get("voiceName");
            if (data.containsKey("soundEffect")) soundEffect = (String) data.get("soundEffect");

            if (data.containsKey("favoriteVoiceIds")) {
                // A value of the wrong type throws ClassCastException, which is caught below;
                // fields assigned before that point keep their new values.
                List<String> favs = (List<String>) data.get("favoriteVoiceIds");
                favoriteVoiceIds = new HashSet<>(favs);
            }

            if (data.containsKey("messageHistory")) {
                // The list Gson builds is used directly and is mutable, so addToHistory can insert
                // into it.
                messageHistory = (List<String>) data.get("messageHistory");
            }

        } catch (Exception e) {
            SpeakingDeviceMod.LOGGER.error("Config yüklenemedi: {}", e.getMessage());
        }
    }

    public void save() {
        try {
            // LinkedHashMap writes the keys in this fixed order.
            Map<String, Object> data = new LinkedHashMap<>();
            // Null fields are left out, so the next load keeps their null defaults.
            if (apiKey != null) data.put("apiKey", apiKey);
            if (voiceId != null) data.put("voiceId", voiceId);
            if (voiceName != null) data.put("voiceName", voiceName);
            data.put("soundEffect", soundEffect);
            data.put("favoriteVoiceIds", new ArrayList<>(favoriteVoiceIds));
            data.put("messageHistory", messageHistory);

            // Failures are only logged, and the values in memory stay as they are.
            try (Writer writer = Files.newBufferedWriter(configFile)) {
                GSON.toJson(data, writer);
            }
        } catch (Exception e) {
            SpeakingDeviceMod.LOGGER.error("Config kaydedilemedi: {}", e.getMessage());
        }
    }

    // === API KEY ===
    public String getApiKey() { return apiKey; }
    public void setApiKey(String key) { this.apiKey = key; save(); }
    /**
     * An empty key counts as absent, the same as null.
     */
    public boolean hasApiKey() { return apiKey != null && !apiKey.isEmpty(); }

    // === SES ===
    public String getVoiceId() { return voiceId; }
    public String getVoiceName() { return voiceName; }
    public void setVoice(String id, String name) {
        this.voiceId = id;
        this.voiceName = name;
        save();
    }
    public boolean hasVoice() { return voiceId != null && !voiceId.isEmpty(); }

    // === ZIRH ===
    public boolean isWearingChestplate() { return isWearingChestplate; }
    public void setWearingChestplate(boolean wearing) { this.isWearingChestplate = wearing; }

    // === FAVORİLER ===
    public boolean isFavorite(String id) { return favoriteVoiceIds.contains(id); }

    public void toggleFavorite(String id) {
        if (favoriteVoiceIds.contains(id)) {
            favoriteVoiceIds.remove(id);
        } else {
            favoriteVoiceIds.add(id);
        }
        save();
    }

    /**
     * Returns the live set rather than a copy, so changes made through it are not saved until
     * another save runs.
     */
    public Set<String> getFavoriteVoiceIds() { return favoriteVoiceIds; }

    // === MESAJ GEÇMİŞİ ===
    public List<String> getMessageHistory() { return Collections.unmodifiableList(messageHistory); }

    /**
     * Moves a message to the front and drops the oldest entry beyond 10. Example: with 10 entries,
     * a new message makes 11, and the list is cut back to the first 10. A repeated message is
     * removed and then reinserted at index 0, so the size does not change.
     */
    public void addToHistory(String message) {
        messageHistory.remove(message);
        messageHistory.add(0, message);
        if (messageHistory.size() > MAX_HISTORY) {
            // subList is a view, so it is copied into a new list that stands on its own.
            messageHistory = new ArrayList<>(messageHistory.subList(0, MAX_HISTORY));
        }
        save();
    }

    // === SES EFEKTİ ===
    public String getSoundEffect() { return soundEffect; }

    /**
     * Ses efekti ayarla: "none", "room", "cave"
     */
    public void setSoundEffect(String effect) {
        // No check is made here, so any string is stored and saved.
        this.soundEffect = effect;
        save();
    }
}
