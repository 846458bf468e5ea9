/*
 * Checks a join: the newcomer takes the health, absorption, food, saturation, effects and
 * inventory of a player already there, and a join near the origin starts a run exactly 40 ticks
 * later, moving players to its spawn.
 */
package com.dorlanor;

import static host.ExampleServer.join;
import static host.ExampleServer.start;
import static host.ExampleServer.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlanor.world.WorldManager;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class JoinTest extends ModTest {

    @Test
    void aNewcomerGetsTheGroupStateAndAJoinNearTheOriginStartsARun40TicksLater() {
        MinecraftServer server = start();
        // At x 3000 Alex is too far from the origin, so 40 ticks pass without a run.
        ServerPlayer alex = join(server, "Alex", 3000, 0);
        tick(server, 40);
        assertFalse(WorldManager.hasActiveSpawn());
        alex.setHealth(9);
        alex.setAbsorptionAmount(2);
        alex.getFoodData().setFoodLevel(7);
        alex.getFoodData().setSaturation(1);
        Holder<MobEffect> haste = Holder.direct(new MobEffect("haste"));
        alex.addEffect(new MobEffectInstance(haste, 300, 1));
        alex.getInventory().items.set(5, new ItemStack("torch", 16));

        // Sam at (300, 400) is 500 blocks from the origin, close enough to start the delayed run,
        // and copies Alex at once, before any tick.
        ServerPlayer sam = join(server, "Sam", 300, 400);

        assertEquals(9, sam.getHealth());
        assertEquals(2, sam.getAbsorptionAmount());
        assertEquals(7, sam.getFoodData().getFoodLevel());
        assertEquals(1, sam.getFoodData().getSaturationLevel());
        assertEquals(300, sam.getEffect(haste).getDuration());
        assertTrue(ItemStack.matches(new ItemStack("torch", 16), sam.getInventory().items.get(5)));
        // 39 ticks are not enough; the 40th starts the run.
        tick(server, 39);
        assertFalse(WorldManager.hasActiveSpawn());
        tick(server, 1);
        assertTrue(WorldManager.hasActiveSpawn());
        assertEquals(server.overworld().getSharedSpawnPos(), sam.blockPosition());
    }
}
