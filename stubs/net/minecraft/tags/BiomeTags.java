// Stand-in for Minecraft's biome tags.
package net.minecraft.tags;

import net.minecraft.world.level.biome.Biome;

/**
 * Keys here lack a namespace.
 */
public final class BiomeTags {
    private BiomeTags() {}

    public static final TagKey<Biome> IS_OCEAN = new TagKey<>("is_ocean");
    public static final TagKey<Biome> IS_BEACH = new TagKey<>("is_beach");
}
