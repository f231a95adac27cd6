// Stand-in for Minecraft's KeyMapping: counts presses until the mod consumes them.
package net.minecraft.client;

public class KeyMapping {
    public final int key;
    private int clicks;

    /**
     * The name and category are dropped here, while Minecraft's KeyMapping keeps both.
     */
    public KeyMapping(String name, int key, String category) {
        this.key = key;
    }

    public void press() { clicks++; }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }
}
