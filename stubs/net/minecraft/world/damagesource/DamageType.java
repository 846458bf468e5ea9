// Stand-in for Minecraft's damage type, known by its message id.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {}
