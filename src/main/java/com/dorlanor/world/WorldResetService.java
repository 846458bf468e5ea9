/*
 * Reads a small key = value config file for a hosting panel's client API and, once the file is
 * complete, lets triggerReset delete the world folders and ask the panel to restart the server.
 * loadConfig must run first: it fills the static apiKey, serverId, panelUrl and configured fields
 * that every other method reads. triggerReset warns players and saves chunks on the calling
 * thread, then hands off to a background thread that calls deleteWorldFolders and then
 * restartServer, which sends its request through sendPowerSignal. HTTP and I/O failures are logged
 * and not thrown back to callers.
 */
package com.dorlanor.world;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reset du monde via l'API client Pterodactyl.
 *
 * Le serveur demande au panel la suppression des dossiers de monde
 * puis un redémarrage.
 *
 * Configuration requise (fichier config/dorlanor-server.toml sur le serveur) :
 *   panel_url = "https://panel.example"
 *   server_id = "XXXXXXXX"
 *   api_key   = "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX"
 *
 * Endpoints utilisés :
 *   POST /api/client/servers/{id}/power         → restart
 *   POST /api/client/servers/{id}/files/delete  → suppression des dossiers de monde
 */
public final class WorldResetService {

    private static final Logger LOGGER = LoggerFactory.getLogger("dorlanor");
    /**
     * Resolved inside the loader's config directory, so the file lives on the server side next to
     * other mod configs.
     */
    private static final String CONFIG_FILE = "dorlanor-server.toml";

    /**
     * These four fields are the only shared state; loadConfig is the only method that writes them.
     */
    private static String apiKey    = null;
    private static String serverId  = null;
    private static String panelUrl  = null;
    private static boolean configured = false;

    private WorldResetService() {}

    /** Charge la configuration depuis config/dorlanor-server.toml. */
    public static void loadConfig() {
        Path configPath = FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILE);
        // A missing file yields a template and leaves configured false, so the reset stays
        // disabled until someone fills it in.
        if (!Files.exists(configPath)) {
            LOGGER.info("Shared Fate: {} non trouvé — reset via API désactivé. Créez ce fichier sur le serveur pour activer le vrai reset de monde.", CONFIG_FILE);
            createDefaultConfig(configPath);
            return;
        }
        try {
            // This is line-based prefix matching, not a full TOML parser: comments and blank lines
            // are skipped, and if a key appears twice the later line wins.
            for (String line : Files.readAllLines(configPath)) {
                line = line.trim();
                if (line.startsWith("#") || line.isEmpty()) continue;
                if (line.startsWith("api_key"))    apiKey   = extractValue(line);
                else if (line.startsWith("server_id")) serverId = extractValue(line);
                else if (line.startsWith("panel_url")) {
                    panelUrl = extractValue(line);
                    if (panelUrl != null && panelUrl.endsWith("/")) panelUrl = panelUrl.substring(0, panelUrl.length() - 1);
                }
            }
            // All three values must be present, and the API key must differ from the placeholder
            // that createDefaultConfig writes, so an untouched template never enables the reset.
            if (apiKey != null && serverId != null && panelUrl != null
                    && !apiKey.equals("YOUR_API_KEY_HERE")) {
                configured = true;
                LOGGER.info("Shared Fate: configuration API Pterodactyl chargée. Reset de monde activé via {}.", panelUrl);
            } else {
                LOGGER.warn("Shared Fate: {} incomplet ou non configuré — reset via API désactivé.", CONFIG_FILE);
            }
        } catch (IOException e) {
            // A read error leaves the fields as they were before this call.
            LOGGER.error("Shared Fate: erreur de lecture de {} : {}", CONFIG_FILE, e.getMessage());
        }
    }

    private static String extractValue(String line) {
        // Without an '=' the line yields null, so that key stays unset.
        int eq = line.indexOf('=');
        if (eq < 0) return null;
        String val = line.substring(eq + 1).trim();
        // Surrounding quotes are removed, e.g. server_id = "abc" gives "abc"; an empty value,
        // including "", comes back as null.
        if (val.startsWith("\"") && val.endsWith("\"")) val = val.substring(1, val.length() - 1);
        return val.isEmpty() ? null : val;
    }

    private static void createDefaultConfig(Path path) {
        try {
            // Creates the config directory if needed, since writeString does not create parent
            // folders.
            Files.createDirectories(path.getParent());
            Files.writeString(path, """
                    # Shared Fate — Configuration API Pterodactyl
                    # Remplissez ces valeurs pour activer le vrai reset de monde.
                    # Ce fichier doit rester sur le serveur uniquement (ne pas distribuer).

                    # URL du panel (ex: https://game.lordhosting.fr)
                    panel_url = "https://game.lordhosting.fr"

                    # ID du serveur (visible dans Paramètres du panel)
                    server_id = "YOUR_SERVER_ID_HERE"

                    # Clé API client Pterodactyl (Compte → API → Créer une clé)
                    api_key = "YOUR_API_KEY_HERE"
                    """);
            // Reached only when the template was written; its placeholder key still keeps
            // configured false on the next load.
            LOGGER.info("Shared Fate: fichier de config {} créé dans le dossier config/. Remplissez-le pour activer le reset via API.", CONFIG_FILE);
        } catch (IOException e) {
            LOGGER.error("Shared Fate: impossible de créer {} : {}", CONFIG_FILE, e.getMessage());
        }
    }

    public static boolean isConfigured() { return configured; }

    /**
     * Déclenche le reset complet via l'API Pterodactyl.
     *
     * Flow :
     *  1. Broadcast d'avertissement aux joueurs
     *  2. Sauvegarde des chunks sur disque
     *  3. Dans un thread séparé : suppression des dossiers de monde via l'API de fichiers
     *  4. Puis envoi du signal restart
     *     (POST /api/client/servers/{id}/power)
     */
    public static void triggerReset(MinecraftServer server) {
        // Without a loaded config this is a no-op apart from the warning, so callers can invoke it
        // unconditionally.
        if (!configured) {
            LOGGER.warn("Shared Fate: API non configurée, impossible de faire un vrai reset.");
            return;
        }
        // 1. Avertissement aux joueurs
        server.getPlayerList().broadcastSystemMessage(
                Component.literal("☠ Suppression du monde en cours... le serveur va redémarrer dans quelques secondes.")
                        .withStyle(ChatFormatting.RED), false);
        // 2. Sauvegarder proprement
        server.saveAllChunks(false, true, false);

        // The sleeps and blocking HTTP calls run here instead of on the calling server thread; the
        // first one-second pause gives the chunk save time to finish before the folders are
        // deleted.
        Thread resetThread = new Thread(() -> {
            try {
                // 1. Attendre que les chunks soient sauvés
                Thread.sleep(1000);
                // 2. Supprimer les dossiers de monde, tant que ce thread tourne encore : le
                // redémarrage arrête la JVM.
                deleteWorldFolders();
                // deleteWorldFolders logs and swallows its own errors, so the restart is still
                // requested when a deletion failed.
                Thread.sleep(1000);
                // 3. Demander le redémarrage au panel
                restartServer();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; an interrupt during the first pause skips both the
                // deletion and the restart.
                Thread.currentThread().interrupt();
                LOGGER.error("Shared Fate: thread de reset interrompu.");
            }
        }, "dorlanor-reset");
        // As a daemon, this thread does not keep the JVM running if the server shuts down first.
        resetThread.setDaemon(true);
        resetThread.start();
    }

    private static void deleteWorldFolders() {
        // These names are sent relative to the root "/" of the panel's file view.
        List<String> folders = List.of("world", "world_nether", "world_the_end");
        // One client is reused for the three delete requests.
        HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
        for (String folder : folders) {
            try {
                // For "world" this yields {"root": "/", "files": ["world"]}.
                String body = "{\"root\": \"/\", \"files\": [\"" + folder + "\"]}";
                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(panelUrl + "/api/client/servers/" + serverId + "/files/delete"))
                        .header("Authorization", "Bearer " + apiKey)
                        .header("Content-Type", "application/json")
                        .header("Accept", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(body))
                        .timeout(Duration.ofSeconds(30))
                        .build();
                HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
                // Any status other than 200 or 204 is only logged as a warning and the loop moves
                // on to the next folder.
                if (response.statusCode() == 204 || response.statusCode() == 200) {
                    LOGGER.info("Shared Fate: dossier {} supprimé avec succès.", folder);
                } else {
                    LOGGER.warn("Shared Fate: suppression de {} — code HTTP {}. Le dossier n'existait peut-être pas.",
                            folder, response.statusCode());
                }
            } catch (Exception e) {
                // Catching per folder means a network error on one folder still lets the remaining
                // folders be tried.
                LOGGER.error("Shared Fate: erreur lors de la suppression de {} : {}", folder, e.getMessage());
            }
        }
    }

    private static void restartServer() {
        try {
            HttpClient client = HttpClient.newBuilder()
                    .connectTimeout(Duration.ofSeconds(10))
                    .build();
            // The restart uses its own client, separate from the one used for the deletions.
            sendPowerSignal(client, "restart");
        } catch (Exception e) {
            LOGGER.error("Shared Fate: erreur lors du restart : {}", e.getMessage());
        }
    }

    /**
     * Exceptions propagate to restartServer, which logs them.
     */
    private static void sendPowerSignal(HttpClient client, String signal) throws Exception {
        // With "restart" the body is {"signal": "restart"}.
        String body = "{\"signal\": \"" + signal + "\"}";
        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(panelUrl + "/api/client/servers/" + serverId + "/power"))
                .header("Authorization", "Bearer " + apiKey)
                .header("Content-Type",  "application/json")
                .header("Accept",        "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body))
                .timeout(Duration.ofSeconds(30))
                .build();
        HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() == 204 || response.statusCode() == 200) {
            LOGGER.info("Shared Fate: signal '{}' envoyé avec succès.", signal);
        } else {
            // The response body is included in the log to show the panel's error details.
            LOGGER.error("Shared Fate: erreur signal '{}' — code HTTP {} : {}", signal, response.statusCode(), response.body());
        }
    }
}
