// Stand-in for Minecraft's block state, with the few blocks that the stand-in world is made of.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.material.FluidState;

public record BlockState(String name, boolean blocksMotion, FluidState getFluidState) {
    public static final BlockState AIR = new BlockState("air", false, new FluidState(true));
    public static final BlockState STONE = new BlockState("stone", true, new FluidState(true));
    public static final BlockState SHORT_GRASS = new BlockState("short_grass", false, new FluidState(true));
    public static final BlockState WATER = new BlockState("water", false, new FluidState(false));

    public boolean isAir() { return this == AIR; }
}
