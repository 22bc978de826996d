// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.EnchantmentHelper: reads and writes a stack's enchantment map.
package net.minecraft.world.item.enchantment;

import java.util.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class EnchantmentHelper {
    // a copy of an enchanted book's stored list, else of the stack's own enchantments
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) { return new LinkedHashMap<>(place(stack)); }

    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        if (stack.m_41619_()) return;
        Map<Enchantment, Integer> place = place(stack);
        place.clear();
        enchantments.forEach((e, level) -> { if (e != null) place.put(e, level); });
    }

    private static Map<Enchantment, Integer> place(ItemStack stack) { return stack.m_150930_(Items.f_42690_) ? stack.stored() : stack.enchantments(); }
}
