// Stand-in for Minecraft's player inventory screen; the stand-in has no client to send slots to.
package net.minecraft.world.inventory;

public final class InventoryMenu {
    public void broadcastChanges() {}
}
