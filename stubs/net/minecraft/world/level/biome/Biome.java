// Stand-in for Minecraft's biome; what sets one apart is carried by its holder's tags.
package net.minecraft.world.level.biome;

public final class Biome {}
