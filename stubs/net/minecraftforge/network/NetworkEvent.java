// Stand-in for Forge's NetworkEvent: the context a packet handler runs in.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        // sender is the player who sent it when the server handles a packet, null on a client.
        public Context(ServerPlayer sender) { this.sender = sender; }

        /**
         * Runs the work at once; Forge queues it for the main thread.
         */
        public void enqueueWork(Runnable work) { work.run(); }
        public ServerPlayer getSender() { return sender; }
        public void setPacketHandled(boolean handled) {}
    }
}
