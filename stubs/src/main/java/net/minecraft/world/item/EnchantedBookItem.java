// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.EnchantedBookItem: a book that stores enchantments.
package net.minecraft.world.item;

import java.util.Map;
import net.minecraft.world.item.enchantment.Enchantment;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem() { super(1); }

    /**
     * Returns the stack's live stored-enchantment map, where Minecraft's method returns an NBT
     * list.
     */
    public static Map<Enchantment, Integer> m_41163_(ItemStack stack) { return stack.stored(); }
}
