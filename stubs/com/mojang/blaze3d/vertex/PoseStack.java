// Stand-in for Minecraft's PoseStack: a stack of 2D transforms that GuiGraphics draws with.
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<AffineTransform> stack = new ArrayDeque<>(java.util.List.of(new AffineTransform()));

    public AffineTransform last() { return stack.peek(); }
    public void m_85836_() { stack.push(new AffineTransform(stack.peek())); }
    public void m_85849_() { stack.pop(); }
    /**
     * The z argument is dropped here, unlike Minecraft's PoseStack, which translates in 3D.
     */
    public void m_252880_(float x, float y, float z) { stack.peek().translate(x, y); }
    public void m_85841_(float x, float y, float z) { stack.peek().scale(x, y); }
}
