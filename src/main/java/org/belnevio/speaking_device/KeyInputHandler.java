package org.belnevio.speaking_device;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.belnevio.speaking_device.gui.VoiceSelectScreen;

/**
 * Klavye tuşlarını dinleyen sınıf
 */
@Mod.EventBusSubscriber(modid = SpeakingDeviceMod.MOD_ID, value = Dist.CLIENT)
public class KeyInputHandler {

    private final SpeakingDeviceMod mod;

    public KeyInputHandler(SpeakingDeviceMod mod) {
        this.mod = mod;
    }

    /**
     * Her oyun tikinde tuşları kontrol et
     */
    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Ticks fire in START and END phases; handling only END avoids running twice per tick.
        if (event.phase != TickEvent.Phase.END) return;

        // Ses seçim tuşuna basıldı mı?
        while (SpeakingDeviceMod.OPEN_VOICE_KEY.m_90859_()) {
            Minecraft mc = Minecraft.m_91087_();

            // Eğer şu an bir GUI açıksa, başka birini açma
            if (mc.f_91080_ == null) {
                mc.m_91152_(new VoiceSelectScreen(mod));
            }
        }
    }
}
