// Stand-in for Minecraft's handle on one score.
package net.minecraft.world.scores;

public interface ScoreAccess {
    int get();

    void set(int value);
}
