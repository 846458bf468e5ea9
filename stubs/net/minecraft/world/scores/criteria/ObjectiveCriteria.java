// Stand-in for Minecraft's objective criteria.
package net.minecraft.world.scores.criteria;

/**
 * Holds no name here.
 */
public final class ObjectiveCriteria {
    public static final ObjectiveCriteria DUMMY = new ObjectiveCriteria();

    private ObjectiveCriteria() {}

    public enum RenderType { INTEGER }
}
