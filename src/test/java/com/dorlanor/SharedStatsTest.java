/*
 * Checks the per-tick sharing among living players: a change made to one player's health,
 * absorption, food, saturation, effects or inventory between two ticks is on every player after
 * the next tick.
 */
package com.dorlanor;

import static host.ExampleServer.join;
import static host.ExampleServer.start;
import static host.ExampleServer.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class SharedStatsTest extends ModTest {

    @Test
    void healthFoodEffectsAndInventoryAreSharedEveryTick() {
        MinecraftServer server = start();
        ServerPlayer alex = join(server, "Alex", 1000, 1000);
        ServerPlayer sam = join(server, "Sam", 1000, 1000);
        // A first tick sets the state that the edits below change.
        tick(server, 1);
        alex.setHealth(12);
        alex.getFoodData().setFoodLevel(15);
        alex.getFoodData().setSaturation(2);
        sam.setAbsorptionAmount(4);
        Holder<MobEffect> speed = Holder.direct(new MobEffect("speed"));
        alex.addEffect(new MobEffectInstance(speed, 100, 0));
        // Sam's speed (50 ticks, amplifier 2) gives way to Alex's (100 ticks, amplifier 0) on both
        // players.
        sam.addEffect(new MobEffectInstance(speed, 50, 2));
        // Armor slots travel with the inventory.
        sam.getInventory().armor.set(0, new ItemStack("iron_boots", 1));

        tick(server, 1);

        for (ServerPlayer player : List.of(alex, sam)) {
            assertEquals(12, player.getHealth());
            assertEquals(4, player.getAbsorptionAmount());
            assertEquals(15, player.getFoodData().getFoodLevel());
            assertEquals(2, player.getFoodData().getSaturationLevel());
            assertEquals(100, player.getEffect(speed).getDuration());
            assertEquals(0, player.getEffect(speed).getAmplifier());
            assertTrue(ItemStack.matches(new ItemStack("iron_boots", 1), player.getInventory().armor.get(0)));
        }
    }

    @Test
    void aDeadPlayerIsLeftOutAndTheFirstChangedInventoryWins() {
        MinecraftServer server = start();
        ServerPlayer alex = join(server, "Alex", 1000, 1000);
        ServerPlayer sam = join(server, "Sam", 1000, 1000);
        tick(server, 1);
        // Alex's zero health is not spread: being dead leaves Alex out of the health sharing.
        alex.setHealth(0);
        sam.setHealth(15);
        alex.getInventory().items.set(0, new ItemStack("apple", 1));
        sam.getInventory().items.set(0, new ItemStack("stick", 2));

        tick(server, 1);

        assertEquals(15, sam.getHealth());
        // Both players changed slot 0, and Alex's apple wins over Sam's stick even though Alex is
        // dead; Alex joined first.
        assertTrue(ItemStack.matches(new ItemStack("apple", 1), sam.getInventory().items.get(0)));
    }
}
