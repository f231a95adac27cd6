// Stand-in for Minecraft's client: one window, the open screen, the local player, the language.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.LanguageManager;

public class Minecraft {
    private static Minecraft instance;

    public Screen f_91080_;
    public LocalPlayer f_91074_;
    public final int width, height;
    public final Font font = new Font();
    private final LanguageManager language = new LanguageManager();

    public Minecraft(int width, int height) {
        this.width = width;
        this.height = height;
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, width, height);
        System.out.println(screen == null ? "[screen] closed" : "[screen] " + screen.title.getString());
    }

    // The player is on a dedicated server, never on an integrated one.
    public boolean m_91091_() { return false; }

    /**
     * Runs the task at once on the calling thread, where Minecraft may queue it for its main
     * thread.
     */
    public void execute(Runnable task) { task.run(); }

    public LanguageManager m_91102_() { return language; }
}
