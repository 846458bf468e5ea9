package com.dorlanor.sync;

import com.dorlanor.world.WorldManager;
import com.dorlanor.world.WorldResetService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;

/**
 * Gère la fusion et la synchronisation des stats vitales entre tous les joueurs.
 *
 * Stats partagées :
 *   - Points de vie   : on prend le minimum entre tous les joueurs
 *   - Nourriture      : on prend le minimum
 *   - Saturation      : idem, minimum
 *   - Effets          : chaque joueur reçoit les effets de tous les autres
 *   - Inventaire      : synchronisé à chaque modification
 *
 * Tous les appels sont déclenchés depuis {@link com.dorlanor.DorlaNor}
 * via des événements NeoForge.
 */
public final class SharedStatsHandler {

    private SharedStatsHandler() {}

    /** Protection anti-récursion : vrai pendant qu'on modifie les joueurs par code */
    private static boolean syncing = false;
    /**
     * Read by DorlaNor to suppress damage messages caused by the sync.
     */
    public static boolean isSyncing() { return syncing; }

    // -------------------------------------------------------------------------
    // Sync vie + nourriture — appelé chaque tick via onServerTick
    // -------------------------------------------------------------------------

    public static void onServerTick(MinecraftServer server) {
        // Nothing is merged while a reset is pending or running, nor during a sync pass.
        if (syncing || resetInProgress || pendingReset) return;

        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        if (players.isEmpty()) return;

        // En solo : SharedStats n'a aucun effet, on laisse le jeu tourner normalement
        if (players.size() == 1) return;

        // ── Vie / Absorption ──────────────────────────────────────────────────
        float sharedHealth = Float.MAX_VALUE;
        // Absorption uses the maximum across players, unlike health, hunger and saturation, which
        // use the minimum.
        float sharedAbsorption = 0f;
        // 20 is the full food level, so the minimum can only go down from there.
        int sharedHunger = 20;
        float sharedSaturation = Float.MAX_VALUE;

        for (ServerPlayer p : players) {
            // Dead players are left out of the minimum, so their 0 HP is not forced onto the
            // others.
            if (!p.isAlive()) continue;
            sharedHealth      = Math.min(sharedHealth, p.getHealth());
            sharedAbsorption  = Math.max(sharedAbsorption, p.getAbsorptionAmount());
            sharedHunger      = Math.min(sharedHunger, p.getFoodData().getFoodLevel());
            sharedSaturation  = Math.min(sharedSaturation, p.getFoodData().getSaturationLevel());
        }

        // Still MAX_VALUE only if no listed player is alive.
        if (sharedHealth == Float.MAX_VALUE) return; // tous morts / absents

        if (sharedSaturation == Float.MAX_VALUE) sharedSaturation = 0f;

        // ── Appliquer le minimum à tous ───────────────────────────────────────
        syncing = true;
        try {
            for (ServerPlayer p : players) {
                // A dead player keeps 0 HP until respawn; writing to it would leave it half alive.
                if (!p.isAlive()) continue;
                // Vie actuelle
                float clampedHealth = Math.min(sharedHealth, p.getMaxHealth());
                // The tolerance skips writes when values already agree, avoiding redundant updates
                // every tick.
                if (Math.abs(p.getHealth() - clampedHealth) > 0.001f) {
                    p.setHealth(Math.max(0.0f, clampedHealth));
                }
                // Absorption
                if (Math.abs(p.getAbsorptionAmount() - sharedAbsorption) > 0.001f) {
                    p.setAbsorptionAmount(sharedAbsorption);
                }
                // Nourriture
                FoodData food = p.getFoodData();
                if (food.getFoodLevel() != sharedHunger) {
                    food.setFoodLevel(sharedHunger);
                }
                // Saturation (on clone juste la valeur, pas l'accumulation)
                if (Math.abs(food.getSaturationLevel() - sharedSaturation) > 0.001f) {
                    food.setSaturation(sharedSaturation);
                }
            }
        } finally {
            syncing = false;
        }

        // ── Partager les effets ───────────────────────────────────────────────
        syncEffects(players);

        // ── Partager l'inventaire ─────────────────────────────────────────────
        syncInventory(players);
    }

    // -------------------------------------------------------------------------
    // Effets partagés
    // -------------------------------------------------------------------------

    private static void syncEffects(List<ServerPlayer> players) {
        // Collecter tous les effets actifs de tous les joueurs
        Map<Holder<MobEffect>, MobEffectInstance> best = new HashMap<>();

        for (ServerPlayer p : players) {
            for (MobEffectInstance instance : p.getActiveEffects()) {
                MobEffectInstance existing = best.get(instance.getEffect());
                // Garder l'effet le plus long (ou amplifié)
                if (existing == null
                        || instance.getDuration() > existing.getDuration()
                        || (instance.getDuration() == existing.getDuration()
                            && instance.getAmplifier() > existing.getAmplifier())) {
                    best.put(instance.getEffect(), instance);
                }
            }
        }

        // Appliquer à chaque joueur les effets qui lui manquent ou qui sont moins bons
        syncing = true;
        try {
            for (ServerPlayer p : players) {
                // Effets actuellement actifs chez ce joueur
                Set<Holder<MobEffect>> current = new HashSet<>();
                for (MobEffectInstance instance : p.getActiveEffects()) {
                    current.add(instance.getEffect());
                }
                // Ajouter les effets manquants
                for (Map.Entry<Holder<MobEffect>, MobEffectInstance> entry : best.entrySet()) {
                    MobEffectInstance existing = p.getEffect(entry.getKey());
                    MobEffectInstance shared = entry.getValue();
                    if (existing == null
                            || existing.getDuration() < shared.getDuration() - 1
                            || existing.getAmplifier() != shared.getAmplifier()) {
                        // A copy is added so players never share one effect instance.
                        p.addEffect(new MobEffectInstance(shared));
                    }
                }
                // Retirer ceux qui ne sont plus actifs chez aucun joueur
                for (Holder<MobEffect> effectHolder : current) {
                    if (!best.containsKey(effectHolder)) {
                        p.removeEffect(effectHolder);
                    }
                }
            }
        } finally {
            syncing = false;
        }
    }

    // -------------------------------------------------------------------------
    // Inventaire partagé
    // -------------------------------------------------------------------------

    // Référence : copie du dernier inventaire "autoritaire"
    private static List<ItemStack> referenceItems   = null;
    private static List<ItemStack> referenceArmor   = null;
    private static List<ItemStack> referenceOffhand = null;

    private static void syncInventory(List<ServerPlayer> players) {
        // Initialise la référence au premier appel
        if (referenceItems == null) {
            // On the first call, or after a reset, the first listed player's inventory becomes the
            // reference.
            ServerPlayer first = players.get(0);
            referenceItems   = copyItems(first.getInventory().items);
            referenceArmor   = copyItems(first.getInventory().armor);
            referenceOffhand = copyItems(first.getInventory().offhand);
        }

        // Détecter si quelqu'un a modifié son inventaire (ramassage, craft, etc.)
        ServerPlayer source = null;
        // The first player in list order whose inventory differs becomes the source. If two
        // players change in the same tick, only the first one's inventory is kept.
        for (ServerPlayer p : players) {
            if (!itemsEqual(p.getInventory().items, referenceItems)
                    || !itemsEqual(p.getInventory().armor, referenceArmor)
                    || !itemsEqual(p.getInventory().offhand, referenceOffhand)) {
                source = p;
                break;
            }
        }
        // A null source means every player still matches the reference.
        if (source == null) return; // inventaire identique partout

        // Nouvelle référence
        referenceItems   = copyItems(source.getInventory().items);
        referenceArmor   = copyItems(source.getInventory().armor);
        referenceOffhand = copyItems(source.getInventory().offhand);

        // Appliquer aux autres joueurs
        syncing = true;
        try {
            for (ServerPlayer p : players) {
                // The source already holds the new reference contents.
                if (p == source) continue;
                applyItems(p.getInventory().items, referenceItems);
                applyItems(p.getInventory().armor, referenceArmor);
                applyItems(p.getInventory().offhand, referenceOffhand);
                // Marks the inventory changed and pushes the slot updates to that player's open
                // inventory menu.
                p.getInventory().setChanged();
                p.inventoryMenu.broadcastChanges();
            }
        } finally {
            syncing = false;
        }
    }

    private static List<ItemStack> copyItems(NonNullList<ItemStack> source) {
        List<ItemStack> copy = new ArrayList<>(source.size());
        for (ItemStack stack : source) {
            // Deep copies, so later changes to a player's stacks do not alter the reference.
            copy.add(stack.copy());
        }
        return copy;
    }

    private static boolean itemsEqual(NonNullList<ItemStack> current, List<ItemStack> reference) {
        // A size mismatch counts as a change.
        if (current.size() != reference.size()) return false;
        for (int i = 0; i < current.size(); i++) {
            // Compares item, count and components, not identity.
            if (!ItemStack.matches(current.get(i), reference.get(i))) {
                return false;
            }
        }
        return true;
    }

    private static void applyItems(NonNullList<ItemStack> target, List<ItemStack> reference) {
        // Stops at the shorter list, so extra slots on either side are left untouched.
        for (int i = 0; i < target.size() && i < reference.size(); i++) {
            if (!ItemStack.matches(target.get(i), reference.get(i))) {
                // A fresh copy per player keeps the reference stacks unshared.
                target.set(i, reference.get(i).copy());
            }
        }
    }

    // -------------------------------------------------------------------------
    // Mort de joueur → ANÉANTISSEMENT + regénération du monde
    // -------------------------------------------------------------------------

    // Flag : régénération en attente — déclenchée au prochain respawn
    private static boolean pendingReset = false;
    private static boolean resetInProgress = false;

    public static void onPlayerDeath(ServerPlayer victim) {
        // Only the first death of a run arms the reset. Later deaths are ignored until a respawn
        // consumes the flag.
        if (pendingReset || resetInProgress) return;
        MinecraftServer server = victim.getServer();
        if (server == null) return;

        // The world is not rebuilt here. The reset waits for a respawn so the rebuild happens
        // after a player respawns.
        pendingReset = true;
        server.getPlayerList().broadcastSystemMessage(
            Component.literal("☠ ").withStyle(ChatFormatting.DARK_RED)
                .append(Component.literal(victim.getGameProfile().getName() + " est mort. ")
                    .withStyle(ChatFormatting.RED))
                .append(Component.literal("Le groupe est anéanti — une nouvelle carte sera générée au prochain respawn.")
                    .withStyle(ChatFormatting.GRAY)),
            false
        );
    }

    /** Appelé quand un joueur respawn (après mort) — déclenche la régénération une seule fois */
    public static void onPlayerRespawn(ServerPlayer player) {
        if (!pendingReset || resetInProgress) return;
        MinecraftServer server = player.getServer();
        if (server == null) return;

        // Bloquer immédiatement les déclenchements suivants (multi-joueurs qui respawn en même temps)
        resetInProgress = true;
        pendingReset = false;

        try {
            // Read before incrementDeaths, which restarts the timer and would make this "0:00".
            String runTime = RunTracker.getRunTime();
            RunTracker.incrementDeaths(server);
            // Clearing the reference makes the next sync re-seed it from the first listed player
            // instead of spreading the old inventory.
            referenceItems   = null;
            referenceArmor   = null;
            referenceOffhand = null;

            // A configured reset goes to WorldResetService. Otherwise WorldManager starts a new
            // run in place.
            if (WorldResetService.isConfigured()) {
                // Reset configuré : délégué à WorldResetService
                server.getPlayerList().broadcastSystemMessage(
                    Component.literal("☠ Mort #" + RunTracker.getDeathCount())
                        .withStyle(ChatFormatting.RED)
                        .append(Component.literal(" | Survie : " + runTime).withStyle(ChatFormatting.YELLOW))
                        .append(Component.literal(" — Nouveau monde en cours de génération... Reconnectez-vous dans 30s !")
                            .withStyle(ChatFormatting.GRAY)),
                    false
                );
                WorldResetService.triggerReset(server);
            } else {
                // Sinon : nouvelle run via WorldManager
                WorldManager.startNewRun(server);
                server.getPlayerList().broadcastSystemMessage(
                    Component.literal("✦ Nouvelle carte générée. ").withStyle(ChatFormatting.GREEN)
                        .append(Component.literal("Mort #" + RunTracker.getDeathCount()).withStyle(ChatFormatting.YELLOW))
                        .append(Component.literal(" | Survie : " + runTime + " — Bonne chance !").withStyle(ChatFormatting.AQUA)),
                    false
                );
            }
        } finally {
            resetInProgress = false;
        }
    }

    // -------------------------------------------------------------------------
    // Reconnexion → re-synchronisation complète
    // -------------------------------------------------------------------------

    public static void resyncOnJoin(ServerPlayer joined) {
        MinecraftServer server = joined.getServer();
        if (server == null) return;

        // Synchroniser vers le joueur qui rejoint depuis le premier autre trouvé
        for (ServerPlayer reference : server.getPlayerList().getPlayers()) {
            if (reference == joined) continue;

            syncing = true;
            try {
                // Clamped to the joining player's own maximum health.
                joined.setHealth(Math.min(reference.getHealth(), joined.getMaxHealth()));
                joined.setAbsorptionAmount(reference.getAbsorptionAmount());
                joined.getFoodData().setFoodLevel(reference.getFoodData().getFoodLevel());
                joined.getFoodData().setSaturation(reference.getFoodData().getSaturationLevel());

                // Effects are added, never removed, so effects the joining player already has are
                // kept.
                for (MobEffectInstance effect : reference.getActiveEffects()) {
                    joined.addEffect(new MobEffectInstance(effect));
                }

                applyItems(joined.getInventory().items,   copyItems(reference.getInventory().items));
                applyItems(joined.getInventory().armor,   copyItems(reference.getInventory().armor));
                applyItems(joined.getInventory().offhand, copyItems(reference.getInventory().offhand));
                joined.getInventory().setChanged();
                joined.inventoryMenu.broadcastChanges();
            } finally {
                syncing = false;
            }
            break; // Un seul autre joueur suffit
        }

        // Si le joueur est trop proche de l'origine, lancer une nouvelle run
        startNewRunIfNearOrigin(joined);
    }

    /** Lance une nouvelle run si le joueur est à moins de 500 blocs de l'origine (X/Z) */
    private static void startNewRunIfNearOrigin(ServerPlayer player) {
        BlockPos pos = player.blockPosition();
        // Horizontal distance only; height is ignored. At (300, 400) the distance is exactly 500,
        // which does not exceed 500, so a new run starts.
        double dist = Math.sqrt((double) pos.getX() * pos.getX() + (double) pos.getZ() * pos.getZ());
        if (dist > 500) return; // trop loin de l'origine, rien à faire

        MinecraftServer server = player.getServer();
        if (server == null) return;

        // Nouvelle run pour tout le serveur, lancée 40 ticks plus tard
        server.tell(new TickTask(
            server.getTickCount() + 40,
            () -> WorldManager.startNewRun(server)
        ));
    }
}
