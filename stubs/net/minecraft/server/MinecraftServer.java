// Stand-in for Minecraft's dedicated server: players, scoreboard, one overworld, commands, and a
// tick that runs the tasks due and posts ServerTickEvent.Post.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final Scoreboard scoreboard = new Scoreboard();
    private final ServerLevel overworld = new ServerLevel();
    private final Commands commands = new Commands();
    private final List<TickTask> tasks = new ArrayList<>();
    private int tickCount;

    public PlayerList getPlayerList() { return playerList; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public ServerLevel overworld() { return overworld; }
    public Commands getCommands() { return commands; }
    public int getTickCount() { return tickCount; }

    /**
     * Sets the difficulty whatever the flag says, as there is no difficulty lock here; Minecraft's
     * skips a locked difficulty unless forced.
     */
    public void setDifficulty(Difficulty difficulty, boolean forced) { overworld.setDifficulty(difficulty); }

    /** The flat world is not stored on disk: nothing to write. */
    public boolean saveAllChunks(boolean suppressLogs, boolean flush, boolean forced) { return true; }

    public void tell(TickTask task) { tasks.add(task); }

    public void tickServer() {
        tickCount++;
        List<TickTask> due = tasks.stream().filter(task -> task.getTick() <= tickCount).toList();
        tasks.removeAll(due);
        due.forEach(TickTask::run);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
