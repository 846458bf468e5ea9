// Stand-in for Minecraft's scoreboard: objectives by name, display slots, a score per holder and
// objective.
package net.minecraft.world.scores;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Scoreboard {
    private final Map<String, Objective> objectives = new HashMap<>();
    private final Map<DisplaySlot, Objective> displayed = new EnumMap<>(DisplaySlot.class);
    private final Map<Objective, Map<String, Integer>> scores = new HashMap<>();

    /** The number format, unused here, stays null. */
    public Objective addObjective(String name, ObjectiveCriteria criteria, Component displayName,
            ObjectiveCriteria.RenderType renderType, boolean displayAutoUpdate, Object numberFormat) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        // Keeps only the name and display name; the criteria, render type and auto-update flag are
        // dropped, while Minecraft's objective stores them.
        Objective objective = new Objective(name, displayName);
        objectives.put(name, objective);
        return objective;
    }

    public Objective getObjective(String name) { return objectives.get(name); }

    public void removeObjective(Objective objective) {
        objectives.remove(objective.getName());
        displayed.values().remove(objective);
        scores.remove(objective);
    }

    public void setDisplayObjective(DisplaySlot slot, Objective objective) { displayed.put(slot, objective); }
    public Objective getDisplayObjective(DisplaySlot slot) { return displayed.get(slot); }

    /** Host side: the lines of an objective, holder name to score, in the order they were made. */
    public Map<String, Integer> listPlayerScores(Objective objective) {
        return scores.computeIfAbsent(objective, o -> new LinkedHashMap<>());
    }

    public ScoreAccess getOrCreatePlayerScore(ScoreHolder holder, Objective objective) {
        Map<String, Integer> lines = listPlayerScores(objective);
        String name = holder.getScoreboardName();
        lines.putIfAbsent(name, 0);
        // This handle can only set; Minecraft's ScoreAccess can also read, add and reset.
        return value -> lines.put(name, value);
    }
}
