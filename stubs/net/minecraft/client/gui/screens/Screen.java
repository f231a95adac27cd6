// Stand-in for Minecraft's Screen: size, font, client, and widgets that take clicks.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class Screen {
    public final Component title;
    public final List<AbstractWidget> widgets = new ArrayList<>();
    public int f_96543_, f_96544_;
    protected Font f_96547_;
    protected Minecraft f_96541_;

    protected Screen(Component title) { this.title = title; }

    public void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.font;
        f_96543_ = width;
        f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() {}

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) widget.render(graphics);
    }

    /**
     * Any mouse button clicks a widget here, while Minecraft's widgets answer only the left button
     * by default.
     */
    public boolean m_6375_(double x, double y, int button) {
        for (AbstractWidget widget : widgets) widget.focused = false;
        for (AbstractWidget widget : widgets) {
            if (widget.isMouseOver(x, y)) {
                widget.focused = true;
                widget.onClick();
                return true;
            }
        }
        return false;
    }

    public boolean m_6050_(double x, double y, double delta) { return false; }

    public boolean m_6913_() { return true; }

    public void m_7379_() { f_96541_.m_91152_(null); }
}
