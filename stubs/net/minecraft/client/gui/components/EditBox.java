// Stand-in for Minecraft's EditBox: a one-line text field that reports each change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private boolean bordered = true;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Only sets the limit: a value already longer stays until the next m_94144_, while Minecraft
     * cuts it at once.
     */
    public void m_94199_(int max) { maxLength = max; }
    public void m_257771_(Component hint) { this.hint = hint; }
    public void m_94182_(boolean bordered) { this.bordered = bordered; }
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }
    public void m_94194_(boolean visible) { this.visible = visible; }
    public String m_94155_() { return value; }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    @Override
    public void render(GuiGraphics g) {
        if (!visible) return;
        if (bordered) {
            g.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.m_280509_(x, y, x + width, y + height, 0xFF000000);
        }
        int textX = bordered ? x + 4 : x, textY = bordered ? y + (height - 8) / 2 : y;
        if (value.isEmpty() && hint != null) g.m_280488_(font, hint.getString(), textX, textY, 0xFF808080);
        else g.m_280488_(font, value + (focused ? "_" : ""), textX, textY, 0xFFE0E0E0);
    }
}
