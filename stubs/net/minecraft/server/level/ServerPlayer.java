// Stand-in for Minecraft's ServerPlayer: a player as the server stand-in sees it.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;

public class ServerPlayer extends LivingEntity {
    private final MinecraftServer server;
    private final String name;

    public ServerPlayer(MinecraftServer server, String name) {
        // The id comes from the name here, not from a profile.
        super(UUID.nameUUIDFromBytes(name.getBytes()));
        this.server = server;
        this.name = name;
    }

    public MinecraftServer m_20194_() { return server; }
    public Component m_7755_() { return Component.m_237113_(name); }
}
