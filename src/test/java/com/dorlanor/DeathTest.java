/*
 * Checks the end of a run: the first death is announced and ends it, later deaths and ticks change
 * nothing, and only the first respawn after it starts a new run; the death count also survives the
 * removal of its objective.
 */
package com.dorlanor;

import static host.ExampleServer.die;
import static host.ExampleServer.join;
import static host.ExampleServer.respawn;
import static host.ExampleServer.start;
import static host.ExampleServer.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Scoreboard;
import org.junit.jupiter.api.Test;

class DeathTest extends ModTest {

    @Test
    void theFirstDeathEndsTheRunAndOnlyTheFirstRespawnStartsANewOne() {
        MinecraftServer server = start();
        ServerPlayer alex = join(server, "Alex", 1000, 1000);
        ServerPlayer sam = join(server, "Sam", 1000, 1000);
        ServerPlayer kim = join(server, "Kim", 1000, 1000);
        tick(server, 1);
        kim.getFoodData().setFoodLevel(5);
        console();

        die(sam);
        tick(server, 1);
        die(alex);

        assertEquals("☠ Sam est mort. Le groupe est anéanti — une nouvelle carte sera générée au prochain respawn.",
            console().strip());
        // Kim's food level 5 was not spread by the tick after Sam's death, so sharing stops once
        // the run has ended.
        assertEquals(20, alex.getFoodData().getFoodLevel());
        respawn(sam);
        tick(server, 1);
        // Sam's respawn started the new run, yet the tick does not revive Alex, who is still dead.
        assertEquals(0, alex.getHealth());
        respawn(alex);
        String chat = console();
        assertTrue(chat.contains("✦ Nouvelle carte générée. Mort #1 |"));
        // split with limit -1 keeps trailing pieces, so the piece count minus one counts every
        // occurrence: exactly one new map.
        assertEquals(1, chat.split("Nouvelle carte générée", -1).length - 1);
    }

    @Test
    void aDeathAfterTheSidebarWasRemovedKeepsTheCount() {
        MinecraftServer server = start();
        ServerPlayer sam = join(server, "Sam", 1000, 1000);
        for (int i = 0; i < 2; i++) {
            die(sam);
            respawn(sam);
        }
        Scoreboard scoreboard = server.getScoreboard();
        // The objective is removed after two deaths, yet the third death still shows #3 and the
        // sidebar shows 3, so the count is not read back from it.
        scoreboard.removeObjective(scoreboard.getObjective("sf_deaths"));
        console();

        die(sam);
        respawn(sam);

        assertTrue(console().contains("Mort #3 |"));
        assertEquals(3, scoreboard.listPlayerScores(scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR)).get("☠ Morts"));
    }
}
