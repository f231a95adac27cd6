/*
 * Checks the local player's chest slot once every 20 client ticks and reacts only when the wearing
 * state flips. Putting armor on sets the config flag and guides setup: it opens the API key screen
 * if no key is stored, the voice screen if no voice is chosen, and otherwise announces the current
 * voice. Taking it off clears the flag and posts a chat message. lastChestplateState makes the
 * messages appear once per change rather than on every check.
 */
package org.belnevio.speaking_device.events;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.belnevio.speaking_device.Config;
import org.belnevio.speaking_device.SpeakingDeviceMod;
import org.belnevio.speaking_device.gui.ApiKeyScreen;
import org.belnevio.speaking_device.gui.VoiceSelectScreen;

@Mod.EventBusSubscriber(modid = SpeakingDeviceMod.MOD_ID, value = Dist.CLIENT)
public class ChestplateEventHandler {

    private final SpeakingDeviceMod mod;
    /**
     * Because this starts false, a chestplate already worn at the first check counts as putting
     * one on and triggers the setup prompts.
     */
    private boolean lastChestplateState = false;
    private int tickCounter = 0;

    public ChestplateEventHandler(SpeakingDeviceMod mod) {
        this.mod = mod;
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the end phase is counted, so each game tick adds one, not two.
        if (event.phase != TickEvent.Phase.END) return;

        tickCounter++;
        if (tickCounter < 20) return;
        // The counter resets after 20, so the slot is read on every 20th tick and the ticks in
        // between return early.
        tickCounter = 0;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        Config config = mod.getConfig();

        ItemStack chestSlot = player.m_6844_(EquipmentSlot.CHEST);
        // True only for a non-empty stack whose item is an ArmorItem meant for the chest slot; any
        // other item there counts as not worn.
        boolean nowWearing = !chestSlot.m_41619_()
            && chestSlot.m_41720_() instanceof ArmorItem armor
            && armor.m_40402_() == EquipmentSlot.CHEST;

        if (nowWearing && !lastChestplateState) {
            config.setWearingChestplate(true);
            lastChestplateState = true;

            // Screen switching and chat output are queued onto the client thread; the branch is
            // chosen when the task runs, from the config at that moment.
            mc.execute(() -> {
                if (!config.hasApiKey()) {
                    player.m_213846_(
                        Component.m_237115_("msg.speaking_device.need_apikey")
                    );
                    mc.m_91152_(new ApiKeyScreen(mod));

                } else if (!config.hasVoice()) {
                    // API key var ama ses seçilmemiş
                    player.m_213846_(
                        Component.m_237115_("msg.speaking_device.need_voice")
                    );
                    mc.m_91152_(new VoiceSelectScreen(mod));

                } else {
                    player.m_213846_(
                        Component.m_237110_("msg.speaking_device.chestplate_on",
                            config.getVoiceName())
                    );
                }
            });

        } else if (!nowWearing && lastChestplateState) {
            config.setWearingChestplate(false);
            lastChestplateState = false;

            mc.execute(() -> {
                player.m_213846_(
                    Component.m_237115_("msg.speaking_device.chestplate_off")
                );
            });
        }
    }
}
