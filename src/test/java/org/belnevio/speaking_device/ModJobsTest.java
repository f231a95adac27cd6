/*
 * Loads the mod into the test Host and checks its registrations, the chestplate's item and armor
 * values, the wear and unwear flow that prompts for a missing key or voice, ApiKeyScreen input,
 * and the key binding that opens the voice screen. The host is driven with text commands such as
 * wear, tick 20, type, click x y and key, and results are read from the player's chat, config()
 * and host.mc.f_91080_.
 */
package org.belnevio.speaking_device;

import static org.belnevio.speaking_device.TestSupport.config;
import static org.belnevio.speaking_device.TestSupport.drawn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

import org.belnevio.speaking_device.gui.ApiKeyScreen;
import org.belnevio.speaking_device.gui.VoiceSelectScreen;
import org.belnevio.speaking_device.network.AudioChunkPacket;
import org.belnevio.speaking_device.network.AudioStartPacket;
import org.belnevio.speaking_device.network.SpeakingDeviceChannel;
import standin.Host;

class ModJobsTest {

    @Test
    void modLoads() throws Exception {
        Path dir = Files.createTempDirectory("config");
        // The file exists before the Host is created, so the mod must read it while loading; the
        // last assertion checks that it did.
        Files.writeString(dir.resolve("speaking_device.json"), "{\"apiKey\": \"saved\"}");
        Host host = new Host(dir);

        ArmorItem item = SpeakingDeviceItem.SPEAKING_DEVICE.get();
        assertSame(item, ForgeRegistries.ITEMS.getValue(new ResourceLocation("speaking_device", "speaking_device")));
        assertEquals("Speaking Device", SpeakingDeviceItem.SPEAKING_DEVICE_TAB.get().title.getString());
        assertEquals(List.of(item), SpeakingDeviceItem.SPEAKING_DEVICE_TAB.get().getDisplayItems());
        // Exactly one key mapping is registered.
        assertEquals(List.of(SpeakingDeviceMod.OPEN_VOICE_KEY), host.keys.keys);
        // containsAll, so the channel may register other messages too.
        assertTrue(SpeakingDeviceChannel.CHANNEL.messages.keySet()
                .containsAll(List.of(AudioStartPacket.class, AudioChunkPacket.class)));
        assertEquals("saved", config().getApiKey());
    }

    @Test
    void chestplateProtectsNothingAndHidesTheWearer() throws Exception {
        TestSupport.host();
        ArmorItem item = SpeakingDeviceItem.SPEAKING_DEVICE.get();
        // One per stack and 100 durability; the numeric material values checked below are all
        // zero.
        assertEquals(1, item.getMaxStackSize());
        assertEquals(100, item.getMaxDamage());
        assertEquals(EquipmentSlot.CHEST, item.m_40402_());
        assertEquals(0, SpeakingDeviceItem.MATERIAL.m_7366_(ArmorItem.Type.CHESTPLATE));
        assertEquals(0f, SpeakingDeviceItem.MATERIAL.m_6651_());
        assertEquals(0f, SpeakingDeviceItem.MATERIAL.m_6649_());
        assertSame(Ingredient.f_43901_, SpeakingDeviceItem.MATERIAL.m_6230_());

        // The model handed to getHumanoidArmorModel is checked afterwards: each of the seven
        // listed parts must end with f_104207_ false.
        HumanoidModel<?> model = new HumanoidModel<>();
        item.initializeClient((IClientItemExtensions ext) ->
                ext.getHumanoidArmorModel(null, new ItemStack(item), EquipmentSlot.CHEST, model));
        for (ModelPart part : List.of(model.f_102808_, model.f_102809_, model.f_102810_, model.f_102811_,
                model.f_102812_, model.f_102813_, model.f_102814_)) {
            assertFalse(part.f_104207_);
        }
    }

    @Test
    void wearingItAsksForWhatIsMissing() throws Exception {
        Host host = TestSupport.host();
        host.command("wear");
        // Nineteen ticks after wearing, chat is still empty; the prompt appears on the twentieth.
        host.command("tick 19");
        assertTrue(host.player.chat.isEmpty());
        host.command("tick");
        assertEquals(List.of("[SpeakingDevice] Enter your ElevenLabs API key first."), host.player.chat);
        // Without a key the prompt also opens ApiKeyScreen, while config already records the
        // chestplate as worn.
        assertInstanceOf(ApiKeyScreen.class, host.mc.f_91080_);
        assertTrue(config().isWearingChestplate());

        config().setApiKey(TestSupport.KEY);
        host.command("unwear");
        host.command("tick 20");
        // Index 1 because index 0 holds the key prompt; each wear or unwear adds one line after 20
        // ticks.
        assertEquals("[SpeakingDevice] Off.", host.player.chat.get(1));
        assertFalse(config().isWearingChestplate());
        host.command("wear");
        host.command("tick 20");
        // With a key but no voice, the prompt changes and VoiceSelectScreen opens instead.
        assertEquals("[SpeakingDevice] Choose a voice first.", host.player.chat.get(2));
        assertInstanceOf(VoiceSelectScreen.class, host.mc.f_91080_);

        config().setVoice("en-us", "English");
        host.command("unwear");
        host.command("tick 20");
        host.command("wear");
        host.command("tick 20");
        assertEquals("[SpeakingDevice] On, speaking as English.", host.player.chat.get(4));
        // Five lines for five wear and unwear changes: ticking while the state holds adds nothing.
        assertEquals(5, host.player.chat.size());
    }

    @Test
    void apiKeyScreenSavesTheKeyTrimmed() throws Exception {
        Host host = TestSupport.host();
        config().setApiKey("old-key");
        host.mc.m_91152_(new ApiKeyScreen((SpeakingDeviceMod) host.mod));
        assertTrue(drawn(host).contains("old-key"));

        // Whitespace-only input is rejected with a drawn message and the old key stays.
        host.command("type    ");
        host.command("click 200 280");
        assertTrue(drawn(host).contains("Enter an API key."));
        assertEquals("old-key", config().getApiKey());

        // Surrounding spaces are trimmed before saving, and a good key leads on to
        // VoiceSelectScreen.
        host.command("type   new-key  ");
        host.command("click 200 280");
        assertEquals("new-key", config().getApiKey());
        assertInstanceOf(VoiceSelectScreen.class, host.mc.f_91080_);

        host.mc.m_91152_(new ApiKeyScreen((SpeakingDeviceMod) host.mod));
        // The click at (200, 310) leaves no screen open.
        host.command("click 200 310");
        assertNull(host.mc.f_91080_);
    }

    @Test
    void vOpensTheVoiceScreenOnlyWhenNoScreenIsOpen() throws Exception {
        Host host = TestSupport.host();
        // With no screen open the key command opens VoiceSelectScreen; with ApiKeyScreen open it
        // leaves that screen in place.
        host.command("key");
        assertInstanceOf(VoiceSelectScreen.class, host.mc.f_91080_);

        host.mc.m_91152_(new ApiKeyScreen((SpeakingDeviceMod) host.mod));
        host.command("key");
        assertInstanceOf(ApiKeyScreen.class, host.mc.f_91080_);
    }
}
