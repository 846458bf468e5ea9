// Stand-in for Minecraft's mob.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;

/**
 * Skips Minecraft's LivingEntity parent.
 */
public class Mob extends Entity {
    public Mob(EntityType type, ServerLevel level) { super(type, level); }
}
