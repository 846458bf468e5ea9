// Stand-in for NeoForge's event posted when a living entity dies.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public class LivingDeathEvent extends Event {
    private final Entity entity;

    public LivingDeathEvent(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
}
