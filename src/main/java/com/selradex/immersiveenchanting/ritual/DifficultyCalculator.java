/*
 * Holds the rarity weights and the level scaling shared by difficulty code.
 */
package com.selradex.immersiveenchanting.ritual;

/** Shared difficulty inputs: rarity weights and normalised enchantment levels. */
public final class DifficultyCalculator {
    /** Weight per Enchantment.Rarity ordinal: COMMON, UNCOMMON, RARE, VERY_RARE. */
    public static final double[] RARITY_WEIGHTS = {0.0, 1.0 / 3.0, 2.0 / 3.0, 1.0};

    /** Where the level sits between min and max, 0..1; a single-level range counts as 1. */
    public static double normalizedLevel(int level, int min, int max) {
        if (max <= min) return 1.0;
        // The cast avoids integer division: level 3 in 1..5 gives 2 / 4 = 0.5, and levels outside
        // the range clamp to 0 or 1.
        return Math.max(0.0, Math.min(1.0, (double) (level - min) / (max - min)));
    }

    private DifficultyCalculator() {}
}
