// Stand-in for Forge's TickEvent: the client tick, fired at its start and end.
package net.minecraftforge.event;

public class TickEvent {
    public enum Phase { START, END }

    public static class ClientTickEvent extends TickEvent {
        public final Phase phase;

        public ClientTickEvent(Phase phase) { this.phase = phase; }
    }
}
