package com.dorlanor;

import static host.ExampleServer.hurt;
import static host.ExampleServer.join;
import static host.ExampleServer.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ExampleServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DamageTest {

    @BeforeAll
    static void load() {
        Console.read();
        ExampleServer.load();
    }

    @Test
    void aHitIsAnnouncedWithTheAttackerAndTheHeartsLeft() {
        MinecraftServer server = start();
        ServerPlayer sam = join(server, "Sam", 1000, 1000);
        Mob zombie = new Mob(EntityType.ZOMBIE, server.overworld());
        Console.read();

        hurt(sam, new DamageSource(new DamageType("mob"), zombie), 3.5f);

        assertEquals("💢 Sam -3.5 ❤ | Zombie (❤❤❤❤❤❤❤❤❤🖤 16.5/20)", Console.read().strip());
    }

    @Test
    void damageTypesAreNamedAndASecondHitWithinTheCooldownIsSilent() {
        MinecraftServer server = start();
        ServerPlayer alex = join(server, "Alex", 1000, 1000);
        ServerPlayer sam = join(server, "Sam", 1000, 1000);
        Console.read();

        hurt(alex, new DamageSource(new DamageType("fall"), null), 2);
        hurt(sam, new DamageSource(new DamageType("sweet_berry_bush"), null), 1);
        hurt(alex, new DamageSource(new DamageType("lava"), null), 4);

        String chat = Console.read();
        assertTrue(chat.contains("💢 Alex -2.0 ❤ | Chute ("));
        assertTrue(chat.contains("💢 Sam -1.0 ❤ | sweet_berry_bush ("));
        assertFalse(chat.contains("Lave"));
    }
}
