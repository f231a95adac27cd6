// Stand-in for Minecraft's LocalPlayer: prints the system chat lines it is shown.
package net.minecraft.client.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public class LocalPlayer extends LivingEntity {
    /**
     * Minecraft's client player holds no server player; this one links the two.
     */
    public final ServerPlayer serverPlayer;
    public final List<String> chat = new CopyOnWriteArrayList<>();

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(serverPlayer.m_20148_());
        this.serverPlayer = serverPlayer;
        setPos(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_());
    }

    public void m_213846_(Component message) {
        chat.add(message.getString());
        System.out.println("[chat] " + message.getString());
    }
}
