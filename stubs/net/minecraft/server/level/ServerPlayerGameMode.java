// Stand-in for Minecraft's per-player game mode holder.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public final class ServerPlayerGameMode {
    GameType gameType = GameType.SURVIVAL;

    public GameType getGameModeForPlayer() { return gameType; }
}
