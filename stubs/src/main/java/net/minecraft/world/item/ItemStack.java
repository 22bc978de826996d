// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.ItemStack: a stack with count, enchantments, stored enchantments and name.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0, Map.of(), Map.of());
    private final Item item;
    private int count;
    private final Map<Enchantment, Integer> enchantments, stored;
    private String name;

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this(item, count, new LinkedHashMap<>(), new LinkedHashMap<>()); }
    private ItemStack(Item item, int count, Map<Enchantment, Integer> enchantments, Map<Enchantment, Integer> stored) {
        this.item = item; this.count = count; this.enchantments = enchantments; this.stored = stored;
    }

    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.AIR || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }
    public boolean m_150930_(Item other) { return m_41720_() == other; }
    public int getCount() { return m_41619_() ? 0 : count; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }
    public int getMaxStackSize() { return m_41720_().getMaxStackSize(); }
    public String customName() { return name; }
    public void setCustomName(String name) { this.name = name; }
    /**
     * Both accessors return the live maps, not copies, so writes change the stack; Minecraft keeps
     * these in the NBT tag.
     */
    public Map<Enchantment, Integer> enchantments() { return enchantments; }
    public Map<Enchantment, Integer> stored() { return stored; }
    public boolean m_41793_() { return !enchantments.isEmpty(); }
    public void m_41663_(Enchantment enchantment, int level) { enchantments.put(enchantment, level); }

    public ItemStack m_255036_(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, n, new LinkedHashMap<>(enchantments), new LinkedHashMap<>(stored));
        copy.name = name;
        return copy;
    }
    public ItemStack m_41777_() { return m_255036_(count); }

    public ItemStack split(int n) {
        ItemStack part = m_255036_(Math.min(n, getCount()));
        shrink(part.getCount());
        return part;
    }

    // same item, enchantments, stored enchantments and name, any count
    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        // Only enchantments and custom name are compared, where Minecraft compares the whole NBT
        // tag.
        return a.m_41720_() == b.m_41720_() && a.enchantments.equals(b.enchantments) && a.stored.equals(b.stored) && Objects.equals(a.name, b.name);
    }
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        return a.m_41619_() ? b.m_41619_() : !b.m_41619_() && a.count == b.count && isSameItemSameTags(a, b);
    }

    @Override public String toString() { return getCount() + " " + m_41720_(); }
}
