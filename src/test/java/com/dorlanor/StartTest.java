/*
 * Checks load and start: load logs its startup line, and start sets hard difficulty, builds the
 * sidebar with both lines at zero and writes a config template whose placeholder key leaves the
 * panel reset off; the timer's title and score follow the time since the run began and are updated
 * every 20 ticks.
 */
package com.dorlanor;

import static host.ExampleServer.start;
import static host.ExampleServer.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import com.dorlanor.world.WorldResetService;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest extends ModTest {

    private static String loadLog;

    @BeforeAll
    static void keepTheLoadLog() {
        loadLog = console();
    }

    @Test
    void loadThenStartSetsHardDifficultyTheSidebarAndTheConfigTemplate() throws Exception {
        assertTrue(loadLog.contains("Shared Fate initialisé"));
        Path config = FMLPaths.CONFIGDIR.get().resolve("dorlanor-server.toml");
        // With no config present, start writes the template.
        Files.deleteIfExists(config);

        MinecraftServer server = start();

        assertEquals(Difficulty.HARD, server.overworld().getDifficulty());
        Scoreboard scoreboard = server.getScoreboard();
        Objective sidebar = scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR);
        assertEquals("☠ LaRunOneLife", sidebar.getDisplayName().getString());
        assertEquals(Map.of("☠ Morts", 0, "⏱ Survie", 0), scoreboard.listPlayerScores(sidebar));
        assertTrue(Files.readString(config).contains("api_key = \"YOUR_API_KEY_HERE\""));
        // The template, read at the next start, still leaves the panel reset off.
        start();
        assertFalse(WorldResetService.isConfigured());
    }

    @Test
    void everyTwentyTicksTheTimerShowsTheTimeSinceTheRunBegan() throws Exception {
        MinecraftServer server = start();
        Objective timer = server.getScoreboard().getObjective("sf_timer");
        // Over a second of wall-clock time passes before the ticks.
        Thread.sleep(1100);

        tick(server, 19);
        // After 19 ticks the title is not yet refreshed.
        assertEquals("⏱ 0:00", timer.getDisplayName().getString());
        tick(server, 1);

        assertEquals("⏱ 0:01", timer.getDisplayName().getString());
        // The "⏱ Survie" score holds whole seconds: 1 here.
        assertEquals(1, server.getScoreboard().listPlayerScores(server.getScoreboard().getObjective("sf_deaths")).get("⏱ Survie"));
    }
}
