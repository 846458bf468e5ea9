// Stand-in for Minecraft's entity: a type, a level and a position.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class Entity {
    private final EntityType type;
    protected ServerLevel level;
    private double x, y, z;
    public float fallDistance;

    public Entity(EntityType type, ServerLevel level) {
        this.type = type;
        this.level = level;
    }

    public EntityType getType() { return type; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    /**
     * Drops it from the level's list at once; Minecraft's marks it removed.
     */
    public void discard() { level.removeEntity(this); }
}
