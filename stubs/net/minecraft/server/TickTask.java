// Stand-in for Minecraft's task queued for a given server tick.
package net.minecraft.server;

public record TickTask(int getTick, Runnable task) implements Runnable {
    @Override public void run() { task.run(); }
}
