// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Item: an item kind with its maximum stack size.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    private final int maxStack;

    public Item() { this(64); }
    public Item(int maxStack) { this.maxStack = maxStack; }

    public int getMaxStackSize() { return maxStack; }
    @Override public String toString() { return String.valueOf(BuiltInRegistries.f_257033_.m_7981_(this)); }
}
