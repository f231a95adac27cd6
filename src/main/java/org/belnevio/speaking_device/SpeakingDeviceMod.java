/*
 * Mod entry point that Forge builds once. It stores itself in INSTANCE, attaches its setup and key
 * registration listeners and the item and tab registers to the mod bus, registers the network
 * channel, and puts three handlers on the Forge game bus. Only after all of that does it create
 * Config, which reads the settings file, and ElevenLabsAPI.
 */
package org.belnevio.speaking_device;

import com.mojang.logging.LogUtils;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.belnevio.speaking_device.events.ChatEventHandler;
import org.belnevio.speaking_device.events.ChestplateEventHandler;
import org.belnevio.speaking_device.network.SpeakingDeviceChannel;
import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

/**
 * Ana mod sınıfı - ElevenLabs API ile TTS
 *
 * Bu mod oyuncunun mesajlarını ElevenLabs API ile
 * ses olarak oynatır (TTS - Text to Speech)
 */
@Mod(SpeakingDeviceMod.MOD_ID)
public class SpeakingDeviceMod {

    public static final String MOD_ID = "speaking_device";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * This is null until the constructor runs; ClientAudioPlayer checks for that and falls back to
     * "none".
     */
    public static SpeakingDeviceMod INSTANCE;

    // Klavye tuşu: V (ses seçim ekranı için)
    public static final KeyMapping OPEN_VOICE_KEY = new KeyMapping(
            "key.speaking_device.select_voice",
            GLFW.GLFW_KEY_V,
            "key.categories.speaking_device"
    );

    /**
     * Assigned only at the end of the constructor, so getConfig returns null if called before that
     * point.
     */
    private final Config config;
    private final ElevenLabsAPI elevenLabsAPI;

    public SpeakingDeviceMod() {
        // Set first, so code reached later in this constructor can already find the instance.
        INSTANCE = this;

        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        modEventBus.addListener(this::onClientSetup);
        modEventBus.addListener(this::onRegisterKeys);

        SpeakingDeviceItem.ITEMS.register(modEventBus);
        SpeakingDeviceItem.TABS.register(modEventBus);
        // The channel is registered during construction, before any setup event fires.
        SpeakingDeviceChannel.register();

        // Each handler gets this instance and can reach the config and API through its getters
        // when events fire.
        MinecraftForge.EVENT_BUS.register(new ChestplateEventHandler(this));
        MinecraftForge.EVENT_BUS.register(new ChatEventHandler(this));
        MinecraftForge.EVENT_BUS.register(new KeyInputHandler(this));

        // The Config constructor loads the saved settings right away.
        this.config = new Config();
        this.elevenLabsAPI = new ElevenLabsAPI(this);

        LOGGER.info("SpeakingDevice modu yüklendi!");
    }

    private void onClientSetup(FMLClientSetupEvent event) {
        LOGGER.info("SpeakingDevice client kurulumu tamamlandı.");
    }

    private void onRegisterKeys(RegisterKeyMappingsEvent event) {
        // KeyInputHandler reads this same mapping on every client tick.
        event.register(OPEN_VOICE_KEY);
    }

    public Config getConfig() { return config; }
    public ElevenLabsAPI getElevenLabsAPI() { return elevenLabsAPI; }
}
