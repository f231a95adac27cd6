// Stand-in for Minecraft's AbstractWidget: a box on a screen that can be drawn and clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public abstract class AbstractWidget {
    public int x, y, width, height;
    public boolean visible = true;
    public boolean focused;

    public boolean isMouseOver(double mx, double my) {
        return visible && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public abstract void render(GuiGraphics g);

    public void onClick() {}
}
