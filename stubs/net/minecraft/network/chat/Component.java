// Stand-in for Minecraft's Component: literal text, or text from the mod's en_us.json by key.
package net.minecraft.network.chat;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class Component {
    private static Map<String, String> lang;
    private final String text;

    private Component(String text) { this.text = text; }

    public static Component m_237113_(String text) { return new Component(text); }

    public static Component m_237115_(String key) { return m_237110_(key); }

    /**
     * Reads this mod's en_us file whatever language is selected, and formats at once rather than
     * when shown.
     */
    public static Component m_237110_(String key, Object... args) {
        if (lang == null) {
            lang = new Gson().fromJson(new InputStreamReader(Component.class.getResourceAsStream(
                    "/assets/speaking_device/lang/en_us.json"), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType());
        }
        return new Component(String.format(lang.getOrDefault(key, key), args));
    }

    public String getString() { return text; }
}
