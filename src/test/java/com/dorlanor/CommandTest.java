/*
 * Checks the reset command: a level-2 source gets the announcement at once, while the new run and
 * the move of players to its spawn wait for the next tick; a level-1 source is refused and nothing
 * follows.
 */
package com.dorlanor;

import static host.ExampleServer.join;
import static host.ExampleServer.start;
import static host.ExampleServer.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class CommandTest extends ModTest {

    @Test
    void anOperatorsResetIsAnnouncedAndStartsARunOnTheNextTick() {
        MinecraftServer server = start();
        ServerPlayer alex = join(server, "Alex", 1000, 1000);
        // Clears what the join printed, so only the command's output is compared.
        console();

        server.getCommands().getDispatcher().execute("dorlanor reset", new CommandSourceStack(server, 2));

        assertEquals("⟳ Reset manuel demandé. Nouvelle carte en cours de génération...", console().strip());
        // The spawn is still the default right after the command, so the run is deferred to the
        // tick.
        assertEquals(BlockPos.ZERO, server.overworld().getSharedSpawnPos());
        tick(server, 1);
        assertEquals(server.overworld().getSharedSpawnPos(), alex.blockPosition());
    }

    @Test
    void aSourceBelowLevelTwoIsRefusedAndNoRunStarts() {
        MinecraftServer server = start();
        console();

        assertThrows(IllegalArgumentException.class, () -> server.getCommands().getDispatcher()
            .execute("dorlanor reset", new CommandSourceStack(server, 1)));

        tick(server, 1);
        assertEquals(BlockPos.ZERO, server.overworld().getSharedSpawnPos());
        // Nothing was printed, not even the announcement.
        assertEquals("", console());
    }
}
