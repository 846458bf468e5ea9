// Stand-in for Minecraft's chunk generation stages; the flat stand-in world is always complete.
package net.minecraft.world.level.chunk.status;

public enum ChunkStatus { FULL }
