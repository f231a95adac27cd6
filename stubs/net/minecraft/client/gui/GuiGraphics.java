// Stand-in for Minecraft's GuiGraphics: draws onto an image, and keeps the texts it drew.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private static final Map<ResourceLocation, BufferedImage> TEXTURES = new HashMap<>();
    private final Graphics2D g;
    private final AffineTransform base;
    private final PoseStack pose = new PoseStack();
    public final List<String> texts = new ArrayList<>();

    // Draws a screen of GUI units onto the image, scale pixels a unit.
    public GuiGraphics(BufferedImage image, int scale) {
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        base = AffineTransform.getScaleInstance(scale, scale);
    }

    private void apply(int color) {
        AffineTransform t = new AffineTransform(base);
        t.concatenate(pose.last());
        g.setTransform(t);
        g.setColor(new Color(color, true));
    }

    public PoseStack m_280168_() { return pose; }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        apply(color);
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        apply(color);
        g.setFont(font.awt);
        g.drawString(text, x, y + font.ascent());
        texts.add(text);
        return x + font.m_92895_(text);
    }

    public void m_280137_(Font font, String text, int centreX, int y, int color) {
        m_280488_(font, text, centreX - font.m_92895_(text) / 2, y, color);
    }

    /**
     * texW and texH are ignored here, so u and v index the loaded image's own pixels, while
     * Minecraft scales them by the texture size given.
     */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int w, int h,
                          int texW, int texH) {
        BufferedImage image = TEXTURES.computeIfAbsent(texture, t -> {
            try {
                return ImageIO.read(GuiGraphics.class.getResource("/assets/" + t.namespace() + "/" + t.path()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        apply(0);
        g.drawImage(image, x, y, x + w, y + h, (int) u, (int) v, (int) u + w, (int) v + h, null);
    }

    /**
     * Each call replaces the clip, and m_280618_ removes it entirely, unlike Minecraft, which
     * keeps a stack of nested scissor areas and pops one.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        g.setTransform(base);
        g.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    public void m_280618_() { g.setClip(null); }
}
