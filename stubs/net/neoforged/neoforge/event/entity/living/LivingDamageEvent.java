// Stand-in for NeoForge's damage events.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public abstract class LivingDamageEvent extends Event {
    private final Entity entity;

    protected LivingDamageEvent(Entity entity) { this.entity = entity; }

    /**
     * Typed as Entity here; NeoForge's returns a LivingEntity.
     */
    public Entity getEntity() { return entity; }

    /** Posted once the damage has been taken off the entity's health. */
    public static class Post extends LivingDamageEvent {
        private final DamageSource source;
        private final float newDamage;

        public Post(Entity entity, DamageSource source, float newDamage) {
            super(entity);
            this.source = source;
            this.newDamage = newDamage;
        }

        public DamageSource getSource() { return source; }
        public float getNewDamage() { return newDamage; }
    }
}
