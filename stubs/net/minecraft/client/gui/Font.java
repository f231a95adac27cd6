// Stand-in for Minecraft's Font: an AWT font of about the game's text size.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class Font {
    public final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private final FontMetrics metrics =
            new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(awt);

    public int ascent() { return metrics.getAscent(); }

    public int m_92895_(String text) { return metrics.stringWidth(text); }
}
