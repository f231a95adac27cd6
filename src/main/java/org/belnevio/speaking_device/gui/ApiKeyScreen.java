/*
 * Lets the user type the text-to-speech API key and store it in the config. Init places a text
 * field, prefilled with any stored key, and Save and Cancel buttons inside a centred panel. Save
 * trims the input and refuses an empty key with an error line; otherwise it stores the key and
 * switches to the voice selection screen. Cancel closes the screen without storing anything.
 * Render paints the backdrop, panel, header and field frame itself, then lets the superclass draw
 * the widgets on top.
 */
package org.belnevio.speaking_device.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.belnevio.speaking_device.SpeakingDeviceMod;

public class ApiKeyScreen extends Screen {

    private final SpeakingDeviceMod mod;
    private EditBox apiKeyField;
    /**
     * An empty string means no error; only a failed save sets it, and it is shown below the panel.
     */
    private String statusMessage = "";

    /**
     * ARGB values; the leading FF makes each colour fully opaque.
     */
    private static final int COLOR_BG_DARK    = 0xFF0D0D1A;
    private static final int COLOR_BG_PANEL   = 0xFF141428;
    private static final int COLOR_BG_HEADER  = 0xFF1A1A2E;
    private static final int COLOR_ACCENT      = 0xFF7C7CFF;
    private static final int COLOR_GREEN       = 0xFF28C840;
    private static final int COLOR_WHITE       = 0xFFFFFFFF;
    private static final int COLOR_GRAY        = 0xFF888888;
    private static final int COLOR_BORDER      = 0xFF2D2D4E;
    private static final int COLOR_ERROR       = 0xFFFF5555;

    public ApiKeyScreen(SpeakingDeviceMod mod) {
        super(Component.m_237115_("gui.speaking_device.apikey_title"));
        this.mod = mod;
    }

    @Override
    protected void m_7856_() {
        // The panel is at most 360 wide but keeps 20 px margins on narrow windows. At width 300,
        // panelW is 260 and panelX is 20. Render repeats these formulas, so the widgets line up
        // with the drawn panel.
        int panelW = Math.min(360, this.f_96543_ - 40);
        int panelX = (this.f_96543_ - panelW) / 2;
        int panelY = this.f_96544_ / 2 - 100;

        // y = panelY + 100 places the field inside the dark frame that render draws from panelY +
        // 98 to panelY + 122.
        this.apiKeyField = new EditBox(this.f_96547_, panelX + 12, panelY + 100,
                panelW - 24, 20, Component.m_237115_("gui.speaking_device.apikey_hint"));
        // The input is limited to 200 characters.
        this.apiKeyField.m_94199_(200);
        this.apiKeyField.m_257771_(Component.m_237113_("sk-..."));
        if (mod.getConfig().hasApiKey()) {
            this.apiKeyField.m_94144_(mod.getConfig().getApiKey());
        }
        this.m_142416_(this.apiKeyField);

        this.m_142416_(Button.m_253074_(
            Component.m_237115_("gui.speaking_device.apikey_save"),
            btn -> saveAndContinue()
        ).m_252987_(panelX + 12, panelY + 134, panelW - 24, 22).m_253136_());

        this.m_142416_(Button.m_253074_(
            Component.m_237115_("gui.speaking_device.apikey_cancel"),
            btn -> this.m_7379_()
        ).m_252987_(panelX + 12, panelY + 160, panelW - 24, 22).m_253136_());
    }

    private void saveAndContinue() {
        // Trimming first means input made only of spaces counts as empty.
        String key = apiKeyField.m_94155_().trim();
        if (key.isEmpty()) {
            statusMessage = Component.m_237115_("gui.speaking_device.apikey_empty").getString();
            return;
        }
        // The key is stored only after validation, then this screen is replaced by voice
        // selection.
        mod.getConfig().setApiKey(key);
        this.f_96541_.m_91152_(new VoiceSelectScreen(mod));
    }

    /**
     * Draws a 1-pixel outline as four filled strips lying inside the w by h box: top row, bottom
     * row, left column and right column.
     */
    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x+w, y+1, color);
        g.m_280509_(x, y+h-1, x+w, y+h, color);
        g.m_280509_(x, y, x+1, y+h, color);
        g.m_280509_(x+w-1, y, x+w, y+h, color);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Alpha 0xBB darkens the game behind the screen without hiding it.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xBB000000);

        int panelW = Math.min(360, this.f_96543_ - 40);
        // The panel is 200 tall and panelY is centre minus 100, so the panel is centred
        // vertically.
        int panelH = 200;
        int panelX = (this.f_96543_ - panelW) / 2;
        int panelY = this.f_96544_ / 2 - 100;

        graphics.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, COLOR_BG_PANEL);
        drawBorder(graphics, panelX, panelY, panelW, panelH, COLOR_BORDER);

        // Header
        graphics.m_280509_(panelX, panelY, panelX + panelW, panelY + 52, COLOR_BG_HEADER);
        // A 1-pixel line separates the 52-pixel header from the body.
        graphics.m_280509_(panelX, panelY + 52, panelX + panelW, panelY + 53, COLOR_BORDER);

        graphics.m_280509_(panelX+14, panelY+12, panelX+20, panelY+18, COLOR_GREEN);
        graphics.m_280488_(this.f_96547_, "Speaking Device", panelX+26, panelY+10, COLOR_WHITE);
        graphics.m_280488_(this.f_96547_, "API Key Setup", panelX+26, panelY+22, COLOR_GRAY);
        graphics.m_280488_(this.f_96547_, "elevenlabs.io", panelX+14, panelY+36, 0xFF5555FF);

        graphics.m_280488_(this.f_96547_, "API Key", panelX+14, panelY+88, COLOR_GRAY);
        graphics.m_280509_(panelX+10, panelY+98, panelX+panelW-10, panelY+122, COLOR_BG_DARK);
        drawBorder(graphics, panelX+10, panelY+98, panelW-20, 24, COLOR_BORDER);

        if (!statusMessage.isEmpty()) {
            // Centred on the window, 6 px below the panel's bottom edge.
            graphics.m_280137_(this.f_96547_, statusMessage, this.f_96543_/2, panelY+panelH+6, COLOR_ERROR);
        }

        // The superclass is called last so the buttons and field are painted over the panel fills.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6913_() { return true; }
}
