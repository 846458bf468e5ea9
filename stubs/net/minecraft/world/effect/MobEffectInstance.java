// Stand-in for Minecraft's active status effect: effect, duration in ticks and amplifier.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffectInstance {
    private final Holder<MobEffect> effect;
    /**
     * Never counts down here, unlike Minecraft's, which lowers it each tick.
     */
    private final int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier);
    }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
}
