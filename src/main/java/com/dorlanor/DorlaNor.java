/*
 * Entry point that registers one instance on the NeoForge game bus and routes server events to the
 * shared-stats, sidebar and world-reset modules. Each server tick runs the stat sync first and the
 * sidebar timer second. Server start forces hard difficulty, rebuilds the sidebar and loads the
 * reset configuration. Player damage is broadcast to chat with a heart bar. That broadcast is
 * skipped while SharedStatsHandler is writing stats, and it is throttled per player through a
 * static timestamp map. Death and respawn drive the reset cycle, login triggers a resync, and an
 * operator command schedules a new run on the next tick.
 */
package com.dorlanor;

import com.dorlanor.sync.RunTracker;
import com.dorlanor.sync.SharedStatsHandler;
import com.dorlanor.world.WorldManager;
import com.dorlanor.world.WorldResetService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared Fate — Entrée principale du mod.
 *
 * Rôle : coordonner les modules et router les événements NeoForge.
 *
 * Modules :
 *   sync/  → SharedStatsHandler (HP, Faim, Effets, Inventaire), RunTracker (sidebar)
 *   world/ → WorldManager, WorldResetService
 */
@Mod(DorlaNor.MOD_ID)
public class DorlaNor {

    public static final String MOD_ID = "dorlanor";
    private static final Logger LOGGER = LoggerFactory.getLogger(DorlaNor.class);

    /** Cooldown de notification de dégâts par joueur (ms) pour ne pas spammer */
    private static final Map<UUID, Long> lastDamageMessage = new HashMap<>();
    /**
     * With this 1500 ms window, a second hit 1.4 s after the last reported one is dropped, while
     * one at 1.6 s is reported.
     */
    private static final long DAMAGE_MSG_COOLDOWN_MS = 1500;

    public DorlaNor(IEventBus modEventBus) {
        modEventBus.addListener(this::onCommonSetup);
        NeoForge.EVENT_BUS.register(this);
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("Shared Fate initialisé");
    }

    // -------------------------------------------------------------------------
    // Tick — délégué à SharedStatsHandler
    // -------------------------------------------------------------------------
    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // Stats are merged before the sidebar timer is refreshed; both modules keep static state
        // and this class holds none of it.
        SharedStatsHandler.onServerTick(event.getServer());
        RunTracker.onTick(event.getServer());
    }

    // -------------------------------------------------------------------------
    // Démarrage du serveur
    // -------------------------------------------------------------------------
    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        LOGGER.info("Shared Fate prêt.");
        // The true flag applies hard difficulty even when the world's difficulty is locked.
        event.getServer().setDifficulty(Difficulty.HARD, true);
        // init zeroes the death count and restarts the timer, so every server start shows 0 deaths
        // and 0:00.
        RunTracker.init(event.getServer()); // réinitialise la sidebar
        WorldResetService.loadConfig();     // charge la config reset monde
    }

    // -------------------------------------------------------------------------
    // Logs de dégâts — broadcast chat avec cœurs visuels
    // -------------------------------------------------------------------------
    @SubscribeEvent
    public void onPlayerHurt(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Returns while SharedStatsHandler is writing health, food or effects to players, as
        // flagged by isSyncing.
        if (SharedStatsHandler.isSyncing()) return;

        // Cooldown anti-spam (1.5s par joueur)
        UUID id = player.getUUID();
        long now = System.currentTimeMillis();
        Long last = lastDamageMessage.get(id);
        // The timestamp is stored only when a message is sent, so the window counts from the last
        // reported hit, not the last hit.
        if (last != null && now - last < DAMAGE_MSG_COOLDOWN_MS) return;
        lastDamageMessage.put(id, now);

        // In the Post event this is the damage actually dealt after reductions, not the raw
        // incoming amount.
        float damage = event.getNewDamage();
        // Health is read after the damage has landed, so it is the remaining value.
        float healthAfter = player.getHealth();
        float maxHealth = player.getMaxHealth();

        // Génère les cœurs (1 cœur = 2.0 HP en Minecraft)
        String source = getDamageSourceName(event.getSource());
        // With max 20 and health 5.5 there are 10 hearts in total and ceil(2.75) = 3 filled ones.
        // A half heart therefore shows as full, and the other 7 are drawn dark.
        int heartsTotal = (int) Math.ceil(maxHealth / 2.0f);
        int heartsFull  = (int) Math.ceil(healthAfter / 2.0f);
        StringBuilder hearts = new StringBuilder();
        for (int i = 0; i < heartsTotal; i++)
            hearts.append(i < heartsFull ? "❤" : "🖤");

        // Message compact : [💢 NomJoueur -3.5 ❤ | Zombie (❤❤❤🖤🖤 5.5/10)]
        var msg = Component.literal("💢 ").withStyle(ChatFormatting.RED)
            .append(Component.literal(player.getGameProfile().getName()).withStyle(ChatFormatting.BOLD, ChatFormatting.WHITE))
            .append(Component.literal(" -" + String.format("%.1f", damage) + " ❤").withStyle(ChatFormatting.RED))
            .append(Component.literal(" | " + source).withStyle(ChatFormatting.GRAY))
            .append(Component.literal(" (" + hearts + " " + String.format("%.1f", healthAfter) + "/" + String.format("%.0f", maxHealth) + ")").withStyle(ChatFormatting.DARK_RED));

        // The false flag sends it as a normal chat line rather than the action-bar overlay.
        player.getServer().getPlayerList().broadcastSystemMessage(msg, false);
    }

    /** Traduit le type de dégâts Minecraft en nom lisible */
    private String getDamageSourceName(DamageSource source) {
        // Entité qui attaque
        if (source.getDirectEntity() != null) {
            // The direct entity is whatever touched the player, so an arrow hit reports the
            // arrow's type rather than the shooter.
            return source.getDirectEntity().getType().getDescription().getString();
        }
        // Type de dégâts
        return switch (source.type().msgId()) {
            case "fall"      -> "Chute";
            case "lava"      -> "Lave";
            case "fire"      -> "Feu";
            case "drown"     -> "Noyade";
            case "starve"    -> "Faim";
            case "explosion" -> "Explosion";
            case "magic"     -> "Magie";
            case "wither"    -> "Wither";
            case "lightning" -> "Foudre";
            case "anvil"     -> "Enclume";
            // Unlisted damage types show their raw message id.
            default          -> source.type().msgId();
        };
    }

    // -------------------------------------------------------------------------
    // Mort de joueur → incrémente le compteur et régénère le monde au respawn
    // -------------------------------------------------------------------------
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Only the first death sets the pending reset; later deaths are ignored until a respawn
        // consumes it.
        SharedStatsHandler.onPlayerDeath(player);
    }

    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The first respawn after a pending reset runs the death count update and the world reset
        // or new run.
        SharedStatsHandler.onPlayerRespawn(player);
    }

    // -------------------------------------------------------------------------
    // Reconnexion → re-sync complète
    // -------------------------------------------------------------------------
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Copies stats, effects and inventory from the first other online player found. It may
        // also schedule a new run if the player spawns within 500 blocks of the origin.
        SharedStatsHandler.resyncOnJoin(player);
    }

    /**
     * Registers /dorlanor reset.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Requires permission level 2, so only operators see and run /dorlanor reset.
        event.getDispatcher().register(Commands.literal("dorlanor")
            .then(Commands.literal("reset")
                .requires(src -> src.hasPermission(2))
                .executes(ctx -> {
                    MinecraftServer server = ctx.getSource().getServer();
                    server.getPlayerList().broadcastSystemMessage(
                        Component.literal("⟳ Reset manuel demandé. Nouvelle carte en cours de génération...")
                            .withStyle(ChatFormatting.YELLOW), false);
                    // The new run is queued for the next tick on the server thread, after the chat
                    // announcement has gone out.
                    server.tell(new TickTask(
                        server.getTickCount() + 1,
                        () -> WorldManager.startNewRun(server)));
                    // A return of 1 reports one successful execution to Brigadier.
                    return 1;
                })
            )
        );
    }
}
