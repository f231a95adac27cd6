// Stand-in for Minecraft's dedicated server: only its player list.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList players = new PlayerList();

    public PlayerList m_6846_() { return players; }
}
