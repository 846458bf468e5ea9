// Stand-in for Minecraft's command source: the server and the sender's permission level.
package net.minecraft.commands;

import net.minecraft.server.MinecraftServer;

public record CommandSourceStack(MinecraftServer getServer, int permissionLevel) {
    public boolean hasPermission(int level) { return permissionLevel >= level; }
}
