// Stand-in for Minecraft's score holder, known by its name.
package net.minecraft.world.scores;

public interface ScoreHolder {
    String getScoreboardName();

    static ScoreHolder forNameOnly(String name) { return () -> name; }
}
