// Stand-in for Minecraft's Button: a labelled box that runs its action when clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final Component message;
    private final OnPress onPress;

    private Button(Component message, OnPress onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(new Button(message, onPress));
    }

    /**
     * Draws the same box whether hovered or not, while Minecraft's button changes its look on
     * hover.
     */
    @Override
    public void render(GuiGraphics g) {
        if (!visible) return;
        g.m_280509_(x, y, x + width, y + height, 0xFFA0A0A0);
        g.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF505050);
        g.m_280137_(Minecraft.m_91087_().font, message.getString(), x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    @Override
    public void onClick() { onPress.onPress(this); }

    public interface OnPress { void onPress(Button button); }

    public static class Builder {
        private final Button button;

        private Builder(Button button) { this.button = button; }

        public Builder m_252987_(int x, int y, int width, int height) {
            button.x = x;
            button.y = y;
            button.width = width;
            button.height = height;
            return this;
        }

        public Button m_253136_() { return button; }
    }
}
