// Stand-in for Minecraft's list of online players; chat goes to the console as plain text.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** The live list: the host adds a player who joins. */
    public List<ServerPlayer> getPlayers() { return players; }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        System.out.println(message.getString());
    }
}
