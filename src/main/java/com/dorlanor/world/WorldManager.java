package com.dorlanor.world;

import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gère les spawns aléatoires pour chaque nouveau run.
 *
 * Conditions pour un spawn réussi :
 *   - Monde : Overworld
 *   - Biome : pas océan (IS_OCEAN), pas plage (IS_BEACH)
 *   - Distance minimale du spawn actuel : MIN_DISTANCE_FROM_OLD_SPAWN
 *   - Jusqu'à 32 tentatives avant fallback sur le spawn vanilla
 *
 * Après le spawn : vide les inventaires, retire les potions/effets,
 * supprime les mobs hostiles dans un rayon de 32 blocs, téléporte les joueurs.
 */
public final class WorldManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("dorlanor");

    // Distance minimale du nouveau spawn par rapport à l'ancien (en blocs)
    private static final int MIN_DISTANCE_FROM_OLD_SPAWN = 5000;

    // Distance supplémentaire maximale au-delà de la distance minimale (en blocs)
    private static final int MAX_EXTRA_DISTANCE = 25_000;

    // Rayon de suppression des mobs hostiles autour du nouveau spawn (en blocs)
    private static final int HOSTILE_CLEANUP_RADIUS = 32;

    // Dernier spawn utilisé (ZERO tant qu'aucun run n'a été lancé)
    private static BlockPos lastSpawn = BlockPos.ZERO;

    private WorldManager() {}

    /** Retourne true si un spawn personnalisé a déjà été défini (run actif). */
    public static boolean hasActiveSpawn() {
        // The origin doubles as the no-run marker, so a spawn stored exactly at 0,0,0 reads as no
        // active run.
        return !lastSpawn.equals(BlockPos.ZERO);
    }

    // ── API publique ──────────────────────────────────────────────────────────

    /**
     * Lance un nouveau run :
     *  1. Choisit un nouveau spawn aléatoire
     *  2. Supprime les mobs hostiles dans le rayon de suppression
     *  3. Pour chaque joueur connecté : vide l'inventaire, retire les potions,
     *     remet tout à 0, téléporte au nouveau spawn
     */
    public static void startNewRun(MinecraftServer server) {
        ServerLevel overworld = server.overworld();

        // 1. Choisir le nouveau spawn
        BlockPos newSpawn = findFreshSpawn(overworld);
        overworld.setDefaultSpawnPos(newSpawn, 0f);
        lastSpawn = newSpawn;
        LOGGER.info("Shared Fate: nouveau spawn choisi en {}", newSpawn);

        // 2. Supprimer les mobs hostiles autour du spawn
        clearHostileMobsAround(overworld, newSpawn, HOSTILE_CLEANUP_RADIUS);

        // 3. Réinitialiser et téléporter chaque joueur connecté
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Only players online at this moment are reset and moved. Others keep their inventory
            // and position.
            resetPlayerForNewRun(player, overworld, newSpawn);
        }
    }

    // ── Spawn aléatoire ───────────────────────────────────────────────────────

    private static BlockPos findFreshSpawn(ServerLevel level) {
        Random random = new Random();
        // After a run the shared spawn is the one set in startNewRun, so each new spawn is
        // measured from the previous run's spawn, not from the world origin.
        BlockPos origin = level.getSharedSpawnPos();

        for (int attempt = 0; attempt < 32; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2;
            // distance ranges over 5000..29999 blocks. For example, angle 0 with distance 5000
            // gives x = origin.x + 5000 and leaves z unchanged.
            int distance = MIN_DISTANCE_FROM_OLD_SPAWN + random.nextInt(MAX_EXTRA_DISTANCE);
            int x = origin.getX() + (int) Math.round(Math.cos(angle) * distance);
            int z = origin.getZ() + (int) Math.round(Math.sin(angle) * distance);

            // Force le chargement du chunk pour lire les données
            level.getChunk(x >> 4, z >> 4, ChunkStatus.FULL, true);

            // 1. Vérifier le biome : refuser océans et plages
            if (isOceanOrBeach(level, x, z)) continue;

            // 2. Trouver la surface
            int topY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
            // A column with no blocking block reports the world floor, which leaves no room for
            // ground under the feet, so it is skipped.
            if (topY <= level.getMinBuildHeight() + 1) continue;

            BlockPos below = new BlockPos(x, topY - 1, z);
            BlockState belowState = level.getBlockState(below);

            // Doit avoir un sol solide (pas d'air, pas d'eau, pas de lave)
            if (belowState.isAir()) continue;
            // MOTION_BLOCKING counts fluids, so on water or lava the block under topY is the fluid
            // itself. This rejects those columns.
            if (!belowState.getFluidState().isEmpty()) continue;

            // 3. Vérifier qu'il y a 2 blocs d'air pour le joueur
            BlockPos feet = new BlockPos(x, topY, z);
            BlockPos head = feet.above();
            // The heightmap stops only at motion-blocking blocks, so grass, flowers or snow layers
            // can sit in the feet or head cell. These checks reject such columns rather than
            // placing players inside them.
            if (!level.getBlockState(feet).isAir()) continue;
            if (!level.getBlockState(head).isAir()) continue;

            return feet;
        }

        LOGGER.warn("Shared Fate: aucun spawn valide trouvé après 32 tentatives, fallback sur le spawn vanilla");
        BlockPos vanilla = level.getSharedSpawnPos();
        level.getChunk(vanilla.getX() >> 4, vanilla.getZ() >> 4, ChunkStatus.FULL, true);
        int topY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, vanilla.getX(), vanilla.getZ());
        // The fallback skips the biome and ground checks. Math.max keeps Y at least one block
        // above the minimum build height.
        return new BlockPos(vanilla.getX(), Math.max(topY, level.getMinBuildHeight() + 1), vanilla.getZ());
    }

    /**
     * Vérifie que le biome à cette position n'est ni un océan, ni une plage.
     * Vérifié au niveau de la mer pour avoir une information stable.
     */
    private static boolean isOceanOrBeach(ServerLevel level, int x, int z) {
        try {
            Holder<Biome> biomeHolder = level.getBiome(new BlockPos(x, level.getSeaLevel(), z));
            return biomeHolder.is(BiomeTags.IS_OCEAN) || biomeHolder.is(BiomeTags.IS_BEACH);
        } catch (Exception e) {
            LOGGER.warn("Shared Fate: erreur de vérification de biome en {},{} : {}", x, z, e.getMessage());
            // Returning false means a failed biome lookup accepts the position instead of
            // rejecting it.
            return false; // En cas d'erreur, on accepte la position
        }
    }

    // ── Nettoyage des mobs hostiles ───────────────────────────────────────────

    /**
     * Supprime tous les mobs de la catégorie MONSTER dans un rayon donné autour d'un point.
     * Utilise la boîte englobante (AABB) pour une recherche efficace.
     */
    private static void clearHostileMobsAround(ServerLevel level, BlockPos center, int radius) {
        // The box is a cube, so its corners reach about 55 blocks from the center (32 × √3),
        // further than the radius suggests.
        AABB box = new AABB(
                center.getX() - radius, center.getY() - radius, center.getZ() - radius,
                center.getX() + radius, center.getY() + radius, center.getZ() + radius
        );
        // Only Mob entities in the MONSTER category are matched. discard removes them without a
        // death.
        List<Mob> hostiles = level.getEntitiesOfClass(Mob.class, box,
                mob -> mob.getType().getCategory() == MobCategory.MONSTER);
        for (Mob hostile : hostiles) {
            hostile.discard();
        }
        LOGGER.info("Shared Fate: {} mob(s) hostile(s) supprimé(s) autour du nouveau spawn", hostiles.size());
    }

    // ── Réinitialisation joueur ───────────────────────────────────────────────

    private static void resetPlayerForNewRun(ServerPlayer player, ServerLevel destination, BlockPos spawnPos) {
        // 1. Vider les inventaires
        player.getInventory().clearContent();
        player.getEnderChestInventory().clearContent();

        // 2. Retirer tous les effets de statut (potions, effets de mort, etc.)
        for (var effect : List.copyOf(player.getActiveEffects())) {
            player.removeEffect(effect.getEffect());
        }

        // 3. Remettre à zéro santé, faim, absorption
        // A player still on the death screen keeps 0 HP: its respawn gives it full health.
        if (player.isAlive()) player.setHealth(player.getMaxHealth());
        // 20 is a full hunger bar.
        player.getFoodData().setFoodLevel(20);
        player.getFoodData().setSaturation(5.0f);
        player.setAbsorptionAmount(0f);

        // 4. S'assurer que le joueur est en survie
        if (player.gameMode.getGameModeForPlayer() != GameType.SURVIVAL) {
            player.setGameMode(GameType.SURVIVAL);
        }

        // 5. Téléporter au nouveau spawn
        player.teleportTo(
                destination,
                spawnPos.getX() + 0.5,
                spawnPos.getY(),
                spawnPos.getZ() + 0.5,
                Set.of(),
                0f, 0f
        );
        // Clearing fall distance after the teleport stops a fall that was in progress before the
        // reset from hurting the player on landing.
        player.fallDistance = 0f;
    }
}
