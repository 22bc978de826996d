// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Inventory: 36 slots; stacks merge up to their item's maximum.
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player player;
    /**
     * Minecraft's inventory also has armor and offhand slots (41 in all), while this one has only
     * the 36 main slots.
     */
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));

    public Inventory(Player player) { this.player = player; }

    public int getContainerSize() { return items.size(); }
    public ItemStack getItem(int slot) { return items.get(slot); }
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
    public ItemStack removeItem(int slot, int count) { return items.get(slot).split(count); }
    public void setChanged() {}

    public int m_36050_(ItemStack stack) {
        // Minecraft first tries the selected hotbar slot and the offhand, while this scans from
        // slot 0.
        for (int i = 0; i < items.size(); i++) {
            ItemStack have = items.get(i);
            if (!have.m_41619_() && ItemStack.isSameItemSameTags(have, stack) && have.getCount() < have.getMaxStackSize()) return i;
        }
        return -1;
    }

    public int m_36062_() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).m_41619_()) return i;
        return -1;
    }

    // moves the stack in (it shrinks); false when it did not all fit
    public boolean add(ItemStack stack) {
        if (stack.m_41619_()) return false;
        while (!stack.m_41619_()) {
            int i = m_36050_(stack);
            if (i >= 0) {
                ItemStack have = items.get(i);
                int n = Math.min(stack.getCount(), have.getMaxStackSize() - have.getCount());
                have.grow(n); stack.shrink(n);
            } else if ((i = m_36062_()) >= 0) items.set(i, stack.split(stack.getMaxStackSize()));
            else return false;
        }
        return true;
    }

    public int count(Item item) {
        return items.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::getCount).sum();
    }
}
