/*
 * Checks what a new run does to everyone: after the first death and its respawn, the spawn moves
 * 4999 to 30000 blocks from the origin at height 64, and every player, dead or not, is put back to
 * a fresh survival start there.
 */
package com.dorlanor;

import static host.ExampleServer.die;
import static host.ExampleServer.join;
import static host.ExampleServer.respawn;
import static host.ExampleServer.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.dorlanor.world.WorldManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

class NewRunTest extends ModTest {

    @Test
    void theRespawnAfterADeathStartsANewRunFarFromTheOldSpawn() {
        MinecraftServer server = start();
        ServerPlayer alex = join(server, "Alex", 1000, 1000);
        ServerPlayer sam = join(server, "Sam", 1000, 1000);
        alex.getInventory().items.set(3, new ItemStack("bread", 5));
        alex.getEnderChestInventory().setItem(0, new ItemStack("emerald", 1));
        alex.addEffect(new MobEffectInstance(Holder.direct(new MobEffect("poison")), 100, 0));
        // Each value set on Alex here differs from what a new run gives, so each assertion below
        // proves a reset.
        alex.setHealth(7);
        alex.setAbsorptionAmount(4);
        alex.getFoodData().setFoodLevel(6);
        alex.getFoodData().setSaturation(0);
        alex.setGameMode(GameType.CREATIVE);
        alex.fallDistance = 10;
        // No run has started yet, so the spawn is still the default at the origin, and the
        // distance below is measured from the old spawn.
        assertFalse(WorldManager.hasActiveSpawn());
        console();

        die(sam);
        respawn(sam);

        assertTrue(WorldManager.hasActiveSpawn());
        BlockPos spawn = server.overworld().getSharedSpawnPos();
        // Only x and z count: for a spawn at (3000, 64, 4000), hypot gives 5000, which is inside
        // the range.
        double distance = Math.hypot(spawn.getX(), spawn.getZ());
        assertTrue(distance >= 4999 && distance < 30_000, "distance " + distance);
        assertEquals(64, spawn.getY());
        // Alex, who never died, gets the same reset as Sam.
        for (ServerPlayer player : List.of(alex, sam)) {
            assertTrue(player.getInventory().isEmpty());
            assertTrue(player.getEnderChestInventory().isEmpty());
            assertTrue(player.getActiveEffects().isEmpty());
            assertEquals(20, player.getHealth());
            assertEquals(20, player.getFoodData().getFoodLevel());
            assertEquals(5, player.getFoodData().getSaturationLevel());
            assertEquals(0, player.getAbsorptionAmount());
            assertEquals(GameType.SURVIVAL, player.gameMode.getGameModeForPlayer());
            assertEquals(0, player.fallDistance);
            assertEquals(spawn, player.blockPosition());
        }
        assertTrue(console().contains("✦ Nouvelle carte générée. Mort #1 | Survie : 0:00 — Bonne chance !"));
    }
}
