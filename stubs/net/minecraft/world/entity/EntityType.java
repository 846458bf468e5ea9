// Stand-in for Minecraft's entity types: a name and a mob category.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public final class EntityType {
    public static final EntityType PLAYER = new EntityType("Player", MobCategory.MISC);
    public static final EntityType ZOMBIE = new EntityType("Zombie", MobCategory.MONSTER);
    public static final EntityType COW = new EntityType("Cow", MobCategory.CREATURE);

    private final String name;
    private final MobCategory category;

    private EntityType(String name, MobCategory category) {
        this.name = name;
        this.category = category;
    }

    /**
     * Plain English name here; Minecraft's gives a translatable component.
     */
    public Component getDescription() { return Component.literal(name); }

    public MobCategory getCategory() { return category; }
}
