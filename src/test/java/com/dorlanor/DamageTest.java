/*
 * Checks the chat line for a hit: who was hurt, by how much, by what, and a heart bar with the
 * health left; a second hit on the same player shortly after prints nothing.
 */
package com.dorlanor;

import static host.ExampleServer.hurt;
import static host.ExampleServer.join;
import static host.ExampleServer.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.Test;

class DamageTest extends ModTest {

    @Test
    void aHitIsAnnouncedWithTheAttackerAndTheHeartsLeft() {
        MinecraftServer server = start();
        ServerPlayer sam = join(server, "Sam", 1000, 1000);
        Mob zombie = new Mob(EntityType.ZOMBIE, server.overworld());
        console();

        hurt(sam, new DamageSource(new DamageType("mob"), zombie), 3.5f);

        // 20 - 3.5 leaves 16.5 of 20, shown as nine filled hearts out of ten; the attacker is
        // named from its entity type.
        assertEquals("💢 Sam -3.5 ❤ | Zombie (❤❤❤❤❤❤❤❤❤🖤 16.5/20)", console().strip());
    }

    @Test
    void damageTypesAreNamedAndASecondHitWithinTheCooldownIsSilent() {
        MinecraftServer server = start();
        ServerPlayer alex = join(server, "Alex", 1000, 1000);
        ServerPlayer sam = join(server, "Sam", 1000, 1000);
        console();

        // With no attacking entity, the damage type names the cause: "fall" is shown as "Chute",
        // while sweet_berry_bush is shown as its raw id.
        hurt(alex, new DamageSource(new DamageType("fall"), null), 2);
        hurt(sam, new DamageSource(new DamageType("sweet_berry_bush"), null), 1);
        // This hit is silent even though Sam's hit in between was announced, so one player's
        // cooldown does not block another's.
        hurt(alex, new DamageSource(new DamageType("lava"), null), 4);

        String chat = console();
        assertTrue(chat.contains("💢 Alex -2.0 ❤ | Chute ("));
        assertTrue(chat.contains("💢 Sam -1.0 ❤ | sweet_berry_bush ("));
        assertFalse(chat.contains("Lave"));
    }
}
