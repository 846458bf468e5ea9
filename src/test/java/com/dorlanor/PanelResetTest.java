package com.dorlanor;

import static host.ExampleServer.die;
import static host.ExampleServer.join;
import static host.ExampleServer.respawn;
import static host.ExampleServer.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import panel.PanelStandIn;

class PanelResetTest extends ModTest {

    /**
     * These are the only folders to go; mods, made beside them, must stay.
     */
    private static final List<String> WORLDS = List.of("world", "world_nether", "world_the_end");

    @TempDir
    Path serverFolder;

    @Test
    void theRespawnAfterADeathHasThePanelDeleteTheWorldsThenRestartTheServer() throws Exception {
        String console = resetThroughPanel("ptlc_right");

        assertTrue(console.contains("☠ Mort #1 | Survie : 0:00 — Nouveau monde en cours de génération..."));
        assertTrue(console.contains("☠ Suppression du monde en cours..."));
        assertTrue(console.contains("[panel] power signal: restart"));
        assertTrue(console.contains("signal 'restart' envoyé avec succès."));
        for (String world : WORLDS) {
            assertFalse(Files.exists(serverFolder.resolve(world)));
            assertTrue(console.contains("dossier " + world + " supprimé avec succès."));
        }
        assertTrue(Files.exists(serverFolder.resolve("mods")));
        // The restart stops the server, so the deletions must be asked for before it.
        assertTrue(console.lastIndexOf("[panel] deleted") < console.indexOf("[panel] power signal"));
    }

    @Test
    void aRefusedRequestIsLoggedAndTheNextOnesStillGoOut() throws Exception {
        String console = resetThroughPanel("ptlc_wrong");

        // Three deletions and one restart signal, each answered 401; the split with -1 counts
        // every occurrence.
        assertEquals(4, console.split("-> 401", -1).length - 1);
        assertTrue(console.contains("erreur signal 'restart' — code HTTP 401"));
        for (String world : WORLDS) {
            assertTrue(Files.exists(serverFolder.resolve(world)));
            assertTrue(console.contains("suppression de " + world + " — code HTTP 401"));
        }
    }

    /** A death and a respawn, with the config (quoted, panel_url ending in /) naming this key. */
    private String resetThroughPanel(String apiKey) throws Exception {
        for (String folder : List.of("world/region", "world_nether", "world_the_end", "mods")) {
            // world gets a region subfolder, so it is not an empty folder.
            Files.createDirectories(serverFolder.resolve(folder));
        }
        HttpServer panel = PanelStandIn.start(0, "1a2b3c4d", "ptlc_right", serverFolder);
        // The config is written before start(), which reads it.
        Path config = FMLPaths.CONFIGDIR.get().resolve("dorlanor-server.toml");
        try {
            Files.createDirectories(config.getParent());
            Files.writeString(config, "panel_url = \"http://127.0.0.1:" + panel.getAddress().getPort() + "/\"\n"
                + "server_id = \"1a2b3c4d\"\napi_key = \"" + apiKey + "\"\n");
            ServerPlayer sam = join(start(), "Sam", 1000, 1000);
            console();
            die(sam);
            respawn(sam);

            StringBuilder console = new StringBuilder();
            // The answers arrive after respawn returns, so the console is polled every 100 ms and
            // accumulated, since each console() call clears it, until both the last deletion's and
            // the restart's answers are logged or 20 s pass.
            List<Pattern> lastAnswers = List.of(Pattern.compile("\\[dorlanor-reset\\].*world_the_end"),
                Pattern.compile("\\[dorlanor-reset\\].*signal 'restart'"));
            long deadline = System.currentTimeMillis() + 20_000;
            while (!lastAnswers.stream().allMatch(answer -> answer.matcher(console).find())
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(100);
                console.append(console());
            }
            // On timeout the partial console is returned, and the assertions fail on it.
            return console.toString();
        } finally {
            panel.stop(0);
            // The other test classes' servers start with the panel reset off.
            Files.delete(config);
        }
    }
}
