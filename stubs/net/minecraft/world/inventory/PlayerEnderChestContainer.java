// Stand-in for Minecraft's ender chest contents.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public final class PlayerEnderChestContainer {
    private final NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);

    /**
     * Unlike Minecraft's, setItem here notifies no listeners.
     */
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    public boolean isEmpty() { return items.stream().allMatch(ItemStack::isEmpty); }

    public void clearContent() { items.replaceAll(stack -> ItemStack.EMPTY); }
}
