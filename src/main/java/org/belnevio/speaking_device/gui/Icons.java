/*
 * Draws icons from one strip texture, 256 by 16 pixels, cut into 16-pixel squares, so indices 0 to
 * 15 fill the strip exactly. Draw selects a square by its horizontal offset. drawScaled moves the
 * pose to x, y, applies the scale, draws at the origin and then restores the pose.
 */
package org.belnevio.speaking_device.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.belnevio.speaking_device.SpeakingDeviceMod;

public class Icons {

    public static final ResourceLocation ICONS =
        new ResourceLocation(SpeakingDeviceMod.MOD_ID, "textures/gui/icons.png");

    // Icon indeksleri (16x16 her biri)
    public static final int SEARCH        = 0;
    public static final int MIC           = 1;
    public static final int SETTINGS      = 2;
    public static final int KEY           = 3;
    public static final int SPEAKER       = 4;
    public static final int CHECK         = 5;
    public static final int CLOSE         = 6;
    public static final int ARROW         = 7;
    public static final int SORT_AZ       = 8;
    public static final int SORT_ZA       = 9;
    public static final int PERSON        = 10;
    public static final int REFRESH       = 11;
    public static final int DEVICE        = 12;
    public static final int WARNING       = 13;
    public static final int WAVE          = 14;
    public static final int LOCK          = 15;

    public static void draw(GuiGraphics g, int idx, int x, int y, int size) {
        // size kullanılmaz; her zaman 16x16 çizilir
        g.m_280163_(ICONS, x, y, idx * 16, 0.0F, 16, 16, 256, 16);
    }

    public static void drawScaled(GuiGraphics g, int idx, int x, int y, float scale) {
        // The pose is saved here and restored at the end, so the translation and scale apply only
        // to this icon. Translating first makes the icon scale about its own top-left corner.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0.0F);
        g.m_280168_().m_85841_(scale, scale, 1f);
        draw(g, idx, 0, 0, 16);
        g.m_280168_().m_85849_();
    }
}
