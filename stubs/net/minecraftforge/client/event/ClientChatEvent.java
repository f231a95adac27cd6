// Stand-in for Forge's ClientChatEvent: a line the player sends in chat.
package net.minecraftforge.client.event;

public class ClientChatEvent {
    private final String message;

    public ClientChatEvent(String message) { this.message = message; }

    public String getMessage() { return message; }
}
