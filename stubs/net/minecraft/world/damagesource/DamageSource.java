// Stand-in for Minecraft's damage source: a type and the entity that hit, if any.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public final class DamageSource {
    private final DamageType type;
    private final Entity directEntity;

    public DamageSource(DamageType type, Entity directEntity) {
        this.type = type;
        this.directEntity = directEntity;
    }

    public DamageType type() { return type; }

    public Entity getDirectEntity() { return directEntity; }
}
