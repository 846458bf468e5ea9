// Stand-in for Minecraft's item stack: an item id and a count.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("air", 0);

    private final String item;
    private final int count;

    public ItemStack(String item, int count) {
        this.item = item;
        this.count = count;
    }

    /**
     * Looks only at the count; Minecraft's also treats an air item as empty.
     */
    public boolean isEmpty() { return count <= 0; }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count); }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.isEmpty() ? b.isEmpty() : a.item.equals(b.item) && a.count == b.count;
    }

    @Override public String toString() { return count + " " + item; }
}
