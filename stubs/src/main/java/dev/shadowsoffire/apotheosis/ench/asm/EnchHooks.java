// Stand-in for Apotheosis's EnchHooks: its enchantment level caps and treasure flags.
package dev.shadowsoffire.apotheosis.ench.asm;

import java.util.*;
import net.minecraft.world.item.enchantment.Enchantment;

public class EnchHooks {
    private static final Map<Enchantment, Integer> maxLevels = new HashMap<>();
    private static final Map<Enchantment, Boolean> treasure = new HashMap<>();

    /**
     * Without a set value this defers to the enchantment; Apotheosis takes its caps from its
     * config.
     */
    public static int getMaxLevel(Enchantment e) { return maxLevels.getOrDefault(e, e.m_6586_()); }
    public static boolean isTreasureOnly(Enchantment e) { return treasure.getOrDefault(e, e.m_6591_()); }

    /** Host: as Apotheosis's config would. */
    public static void setMaxLevel(Enchantment e, int level) { maxLevels.put(e, level); }
    public static void setTreasure(Enchantment e, boolean t) { treasure.put(e, t); }
    public static void reset() { maxLevels.clear(); treasure.clear(); }
}
