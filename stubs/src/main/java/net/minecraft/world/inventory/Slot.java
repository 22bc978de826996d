// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.Slot: one place of a container shown in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    public int index;
    public final int x, y;

    public Slot(Container container, int slot, int x, int y) { this.container = container; this.slot = slot; this.x = x; this.y = y; }

    public ItemStack m_7993_() { return container.getItem(slot); }
    public boolean m_8010_(Player player) { return true; }
    public boolean mayPlace(ItemStack stack) { return true; }
    public void onTake(Player player, ItemStack stack) { setChanged(); }
    public void set(ItemStack stack) { container.setItem(slot, stack); setChanged(); }
    public ItemStack remove(int count) { return container.removeItem(slot, count); }
    public void setChanged() { container.setChanged(); }
}
