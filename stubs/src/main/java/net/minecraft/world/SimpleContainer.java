// Stand-in for Minecraft 1.20.1's net.minecraft.world.SimpleContainer: a fixed list of stacks; setChanged is the change hook.
package net.minecraft.world;

import java.util.*;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final List<ItemStack> items;

    public SimpleContainer(int size) { items = new ArrayList<>(Collections.nCopies(size, ItemStack.f_41583_)); }

    public int getContainerSize() { return items.size(); }
    public ItemStack getItem(int slot) { return items.get(slot); }
    /**
     * Unlike Minecraft, this keeps an oversized stack as given instead of cutting it to the
     * container's limit.
     */
    public void setItem(int slot, ItemStack stack) { items.set(slot, stack); setChanged(); }
    public void setChanged() {}

    public ItemStack removeItem(int slot, int count) {
        ItemStack taken = items.get(slot).split(count);
        if (!taken.m_41619_()) setChanged();
        return taken;
    }
}
