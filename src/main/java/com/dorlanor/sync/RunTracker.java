package com.dorlanor.sync;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/**
 * RunTracker — affiche le nombre de morts et le temps de la run actuelle
 * dans la sidebar.
 *
 * Structure de la sidebar :
 *   ☠ LaRunOneLife
 *   ☠ Morts : 0
 *   ⏱ Survie : secondes écoulées
 */
public final class RunTracker {

    /**
     * Static holder; never instantiated.
     */
    private RunTracker() {}

    /**
     * Static state shared by all callers. init and incrementDeaths are the only writers.
     */
    private static int deathCount = 0;
    private static long runStartMs = 0L;

    /**
     * Scoreboard objective names. They are looked up again on every update, so renaming them
     * orphans existing objectives.
     */
    private static final String OBJ_DEATHS = "sf_deaths";
    private static final String OBJ_TIMER  = "sf_timer";

    // Entrées affichées dans la sidebar
    private static final String ENTRY_DEATHS = "☠ Morts";
    private static final String ENTRY_TIMER  = "⏱ Survie";

    /**
     * Counts ticks toward the once-per-second timer refresh.
     */
    private static int ticksSinceLastUpdate = 0;

    // -------------------------------------------------------------------------
    // Initialisation au démarrage du serveur
    // -------------------------------------------------------------------------
    public static void init(MinecraftServer server) {
        // Every start clears the counter and restarts the timer.
        deathCount = 0;
        runStartMs = System.currentTimeMillis();
        ticksSinceLastUpdate = 0;

        Scoreboard sb = server.getScoreboard();

        // Objectives may remain from a previous session. They are removed first because the
        // scoreboard rejects adding a name that already exists.
        removeIfExists(sb, OBJ_DEATHS);
        removeIfExists(sb, OBJ_TIMER);

        // Morts : objectif affiché dans la sidebar (porte les deux entrées)
        Objective objDeaths = sb.addObjective(
            OBJ_DEATHS,
            ObjectiveCriteria.DUMMY,
            Component.literal("☠ LaRunOneLife").withStyle(ChatFormatting.RED),
            ObjectiveCriteria.RenderType.INTEGER,
            true,
            null
        );

        // Timer : son nom affiché contient le temps écoulé
        Objective objTimer = sb.addObjective(
            OBJ_TIMER,
            ObjectiveCriteria.DUMMY,
            Component.literal("⏱ Survie").withStyle(ChatFormatting.AQUA),
            ObjectiveCriteria.RenderType.INTEGER,
            true,
            null
        );

        // Only the deaths objective occupies the sidebar. The timer's score line is written under
        // this objective so it appears there too.
        sb.setDisplayObjective(DisplaySlot.SIDEBAR, objDeaths);
        updateDeaths(sb, objDeaths);
        updateTimer(sb, objDeaths, objTimer);
    }

    // -------------------------------------------------------------------------
    // Mise à jour périodique du timer (appelé depuis onServerTick)
    // -------------------------------------------------------------------------
    public static void onTick(MinecraftServer server) {
        ticksSinceLastUpdate++;
        // 20 ticks is one second at the normal tick rate.
        if (ticksSinceLastUpdate < 20) return; // mise à jour toutes les secondes
        ticksSinceLastUpdate = 0;

        Scoreboard sb = server.getScoreboard();
        Objective objDeaths = sb.getObjective(OBJ_DEATHS);
        Objective objTimer  = sb.getObjective(OBJ_TIMER);
        // Either objective may have been removed externally. The refresh is then skipped until
        // incrementDeaths or the next start rebuilds them.
        if (objDeaths == null || objTimer == null) return;

        updateTimer(sb, objDeaths, objTimer);
    }

    // -------------------------------------------------------------------------
    // Incrémente le compteur de morts
    // -------------------------------------------------------------------------
    public static void incrementDeaths(MinecraftServer server) {
        deathCount++;
        // The timer restarts at each death, so survival time counts from the last death.
        runStartMs = System.currentTimeMillis();
        ticksSinceLastUpdate = 0;

        Scoreboard sb = server.getScoreboard();
        Objective objDeaths = sb.getObjective(OBJ_DEATHS);
        Objective objTimer  = sb.getObjective(OBJ_TIMER);
        // If the deaths objective is gone, the whole sidebar is rebuilt instead of updated, then
        // given back the count just raised, which init clears.
        if (objDeaths == null) {
            int deaths = deathCount;
            init(server);
            deathCount = deaths;
            updateDeaths(sb, sb.getObjective(OBJ_DEATHS));
            return;
        }

        updateDeaths(sb, objDeaths);
        updateTimer(sb, objDeaths, objTimer);
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------
    private static void updateDeaths(Scoreboard sb, Objective obj) {
        // Fake holder name, not a player, so it shows as a text line in the sidebar.
        sb.getOrCreatePlayerScore(ScoreHolder.forNameOnly(ENTRY_DEATHS), obj).set(deathCount);
    }

    private static void updateTimer(Scoreboard sb, Objective objDeaths, Objective objTimer) {
        if (objTimer == null) return;
        long elapsedMs = System.currentTimeMillis() - runStartMs;
        // Truncates to whole seconds. For example, 125 400 ms gives 125 s, shown as "2:05".
        int totalSecs  = (int) (elapsedMs / 1000);
        int minutes    = totalSecs / 60;
        int seconds    = totalSecs % 60;
        // Mettre à jour le DISPLAY NAME de l'objective (pas une entrée séparée)
        String timeStr = String.format("%d:%02d", minutes, seconds);
        objTimer.setDisplayName(Component.literal("⏱ " + timeStr).withStyle(ChatFormatting.YELLOW));
        // Mettre à jour le score
        sb.getOrCreatePlayerScore(ScoreHolder.forNameOnly(ENTRY_TIMER), objDeaths).set(totalSecs);
    }

    private static void removeIfExists(Scoreboard sb, String name) {
        Objective obj = sb.getObjective(name);
        if (obj != null) sb.removeObjective(obj);
    }

    public static int getDeathCount() { return deathCount; }

    /**
     * Computed from the clock at call time, independent of the 20-tick refresh. Same "m:ss" format
     * as the sidebar.
     */
    public static String getRunTime() {
        long elapsedMs = System.currentTimeMillis() - runStartMs;
        int totalSecs  = (int) (elapsedMs / 1000);
        return String.format("%d:%02d", totalSecs / 60, totalSecs % 60);
    }
}
