// Stand-in for Minecraft's server-side player: health, food, effects, inventories, game mode.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Entity {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    public final InventoryMenu inventoryMenu = new InventoryMenu();

    private final MinecraftServer server;
    private final GameProfile gameProfile;
    private final FoodData foodData = new FoodData();
    private final Inventory inventory = new Inventory();
    private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health = 20.0f;
    private float absorption;

    public ServerPlayer(MinecraftServer server, GameProfile gameProfile) {
        super(EntityType.PLAYER, server.overworld());
        this.server = server;
        this.gameProfile = gameProfile;
    }

    public MinecraftServer getServer() { return server; }
    public GameProfile getGameProfile() { return gameProfile; }
    public UUID getUUID() { return gameProfile.getId(); }

    public float getHealth() { return health; }
    /**
     * Fixed at 20 here; Minecraft reads it from the max-health attribute, which modifiers can
     * change.
     */
    public float getMaxHealth() { return 20.0f; }
    public void setHealth(float health) { this.health = Math.max(0.0f, Math.min(health, getMaxHealth())); }
    public boolean isAlive() { return health > 0.0f; }
    public float getAbsorptionAmount() { return absorption; }
    /**
     * Only floored at zero here; Minecraft's also caps it at the maximum absorption.
     */
    public void setAbsorptionAmount(float absorption) { this.absorption = Math.max(0.0f, absorption); }
    public FoodData getFoodData() { return foodData; }

    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }
    /**
     * Replaces any instance of the same effect outright; Minecraft's can refuse it or merge it
     * with an active one.
     */
    public void addEffect(MobEffectInstance instance) { effects.put(instance.getEffect(), instance); }
    public void removeEffect(Holder<MobEffect> effect) { effects.remove(effect); }

    public Inventory getInventory() { return inventory; }
    public PlayerEnderChestContainer getEnderChestInventory() { return enderChest; }

    /**
     * Only stores the mode; Minecraft's returns whether it changed and updates abilities and the
     * client.
     */
    public void setGameMode(GameType gameType) { gameMode.gameType = gameType; }

    public void teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives, float yRot, float xRot) {
        // The relatives set and both rotations are ignored here, unlike Minecraft, which applies
        // them.
        this.level = level;
        setPos(x, y, z);
    }
}
