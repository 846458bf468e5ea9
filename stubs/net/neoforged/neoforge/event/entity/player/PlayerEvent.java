// Stand-in for NeoForge's player events.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

public abstract class PlayerEvent extends Event {
    private final ServerPlayer player;

    protected PlayerEvent(ServerPlayer player) { this.player = player; }

    /**
     * Typed as Entity here; NeoForge's returns a Player.
     */
    public Entity getEntity() { return player; }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(ServerPlayer player) { super(player); }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        public PlayerRespawnEvent(ServerPlayer player) { super(player); }
    }
}
