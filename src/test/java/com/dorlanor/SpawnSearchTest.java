/*
 * Checks the spawn search of a new run: it rejects ocean and beach biomes, water at height 63 and
 * grass at 64 or 65, keeps the old spawn when the whole world is unfit, and removes monsters near
 * the chosen spawn while other mobs stay.
 */
package com.dorlanor;

import static host.ExampleServer.start;
import static host.ExampleServer.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class SpawnSearchTest extends ModTest {

    private static final BlockPos OLD_SPAWN = new BlockPos(100, 64, 200);

    @Test
    void noSpawnInOceanBeachFluidOrBlockedCellsAndMonstersAroundTheSpawnAreRemoved() {
        // Each world is unfit everywhere, so the run falls back to the old spawn's column.
        List<Consumer<ServerLevel>> unfitWorlds = List.of(
            level -> level.setBiome(new Holder<>(new Biome(), Set.of(BiomeTags.IS_OCEAN))),
            level -> level.setBiome(new Holder<>(new Biome(), Set.of(BiomeTags.IS_BEACH))),
            level -> level.setLayer(63, BlockState.WATER),
            level -> level.setLayer(64, BlockState.SHORT_GRASS),
            level -> level.setLayer(65, BlockState.SHORT_GRASS));
        for (Consumer<ServerLevel> unfit : unfitWorlds) {
            // Each shape runs on a fresh server, so one shape's changes don't carry into the next.
            ServerLevel level = newRun(unfit);
            assertEquals(OLD_SPAWN, level.getSharedSpawnPos());
        }

        List<Mob> kept = new ArrayList<>();
        ServerLevel level = newRun(world -> {
            unfitWorlds.get(0).accept(world);
            // 30 blocks off the old spawn on x and z and 26 above: removed.
            mob(world, EntityType.ZOMBIE, 130, 90, 170);
            // 40 blocks off on x alone, at spawn height: kept, so it lies outside the cleared
            // area.
            kept.add(mob(world, EntityType.ZOMBIE, 140, 64, 200));
            // Five blocks away but a cow, not a monster: kept.
            kept.add(mob(world, EntityType.COW, 105, 64, 205));
        });

        // assertEquals on lists checks order too; the box spans the whole world.
        assertEquals(kept, level.getEntitiesOfClass(Mob.class, new AABB(-1e6, -1e3, -1e6, 1e6, 1e3, 1e6), mob -> true));
    }

    private static Mob mob(ServerLevel level, EntityType type, double x, double y, double z) {
        Mob mob = new Mob(type, level);
        mob.setPos(x, y, z);
        level.addFreshEntity(mob);
        return mob;
    }

    /** A world shaped by the caller, its old spawn set, then a run started by an operator's command. */
    private static ServerLevel newRun(Consumer<ServerLevel> shape) {
        MinecraftServer server = start();
        ServerLevel level = server.overworld();
        shape.accept(level);
        // Set after the shaping and before the command, so the fallback has a known position to
        // return to.
        level.setDefaultSpawnPos(OLD_SPAWN, 0f);
        server.getCommands().getDispatcher().execute("dorlanor reset", new CommandSourceStack(server, 4));
        // The command only asks for the run; this tick performs it.
        tick(server, 1);
        return level;
    }
}
