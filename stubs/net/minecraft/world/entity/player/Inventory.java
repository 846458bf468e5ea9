// Stand-in for Minecraft's player inventory: main slots, armour and offhand.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public final class Inventory {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);

    /** Tells the client that slots changed; the stand-in has no client. */
    public void setChanged() {}

    public boolean isEmpty() {
        return List.of(items, armor, offhand).stream().flatMap(List::stream).allMatch(ItemStack::isEmpty);
    }

    public void clearContent() {
        for (List<ItemStack> slots : List.of(items, armor, offhand)) slots.replaceAll(stack -> ItemStack.EMPTY);
    }
}
