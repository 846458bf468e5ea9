// Stand-in for Minecraft's handle on one score.
package net.minecraft.world.scores;

@FunctionalInterface
public interface ScoreAccess {
    void set(int value);
}
