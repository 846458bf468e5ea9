// Stand-in for Minecraft's overworld: a flat world of horizontal layers (stone up to Y 63, air
// above) under one biome, with a shared spawn and the entities added to it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public class ServerLevel {
    private final Map<Integer, BlockState> layers = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private Holder<Biome> biome = new Holder<>(new Biome(), Set.of());
    private BlockPos sharedSpawn = BlockPos.ZERO;
    private Difficulty difficulty = Difficulty.NORMAL;

    public ServerLevel() {
        for (int y = getMinBuildHeight(); y < getSeaLevel() + 1; y++) layers.put(y, BlockState.STONE);
    }

    /** Host side: fills layer y of every column with the given block. */
    public void setLayer(int y, BlockState state) { layers.put(y, state); }

    /** Host side: gives every column this biome. */
    public void setBiome(Holder<Biome> biome) { this.biome = biome; }

    public BlockState getBlockState(BlockPos pos) { return layers.getOrDefault(pos.getY(), BlockState.AIR); }

    public Holder<Biome> getBiome(BlockPos pos) { return biome; }

    /** First Y above the highest block that blocks motion or holds a fluid. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        return layers.entrySet().stream()
            .filter(e -> e.getValue().blocksMotion() || !e.getValue().getFluidState().isEmpty())
            .mapToInt(e -> e.getKey() + 1).max().orElse(getMinBuildHeight());
    }

    public int getMinBuildHeight() { return -64; }
    public int getSeaLevel() { return 63; }

    /** Chunks of the flat world need no generation. */
    public void getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean load) {}

    public BlockPos getSharedSpawnPos() { return sharedSpawn; }
    public void setDefaultSpawnPos(BlockPos pos, float angle) { sharedSpawn = pos; }

    public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }
    public void removeEntity(Entity entity) { entities.remove(entity); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && box.contains(entity.getX(), entity.getY(), entity.getZ())
                    && filter.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }
}
