/*
 * Turns enchantment entries into binding rules. entryPower scores each entry, power keeps the
 * strongest score per id and adds a capped bundle bonus, and rules uses the resulting tier and
 * value with a BindingProcess to choose the seal count and timing window. The seal durations are
 * one of six fixed orderings, picked from a seed that operationSeed and durations build with
 * RitualRandom.mix and GENERATOR_VERSION.
 */
package com.selradex.immersiveenchanting.binding;

import com.selradex.immersiveenchanting.ritual.DifficultyCalculator;
import com.selradex.immersiveenchanting.ritual.RitualRandom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

/**
 * Derivation of binding requirements. A ritual's combined power is evaluated
 * from its affected enchantments and turned into seal counts, durations and
 * timing windows.
 */
public final class BindingDifficulty {
    public static final int GENERATOR_VERSION = 2;

    public static final double NEUTRAL_POWER = 0.35;
    public static final double TREASURE_FLOOR = 0.65;
    public static final double BUNDLE_STEP = 0.08;
    public static final double BUNDLE_CAP = 0.24;

    public static final int MIN_BASE_WINDOW_MS = 100;
    public static final int MAX_BASE_WINDOW_MS = 200;
    public static final int MIN_WINDOW_MS = 80;
    public static final int MAX_WINDOW_MS = 300;
    public static final double MIN_MULTIPLIER = 0.5;
    public static final double MAX_MULTIPLIER = 2.0;
    public static final double MAX_ASSIST = 1.5;

    private static final long SEED_SALT = 104046122111016L;
    /**
     * Every permutation of the three durations appears once, so any three consecutive seals use
     * each of 1200, 1500 and 1800 ms exactly once.
     */
    private static final int[][] ORDERS = {
            {1200, 1500, 1800}, {1200, 1800, 1500},
            {1500, 1200, 1800}, {1500, 1800, 1200},
            {1800, 1200, 1500}, {1800, 1500, 1200}
    };

    /** Registry-resolved metadata for one enchantment contribution. */
    public record Entry(String id, int level, int minLevel, int maxLevel,
                        double rarityWeight, Boolean treasure, boolean curse,
                        double powerFloor) {
        /**
         * Boxes treasure and uses a floor of 0, which can never raise a score because entryPower
         * only takes the larger value.
         */
        public Entry(String id, int level, int minLevel, int maxLevel,
                     double rarityWeight, boolean treasure, boolean curse) {
            this(id, level, minLevel, maxLevel, rarityWeight, treasure, curse, 0);
        }

        /**
         * The -1 levels and NaN rarity that BindingMetadata uses as fallbacks fail this check,
         * which sends entryPower to NEUTRAL_POWER.
         */
        public boolean metadataValid() {
            return level >= 1 && minLevel >= 1 && maxLevel >= minLevel
                    && Double.isFinite(rarityWeight)
                    && rarityWeight >= 0 && rarityWeight <= 1;
        }
    }

    public record Power(double value, BindingTier tier, int distinct, double strongest,
                        double bundleBonus, Map<String, Double> entryPowers) {
        /**
         * Map.copyOf yields an unmodifiable map and throws on null keys or values.
         */
        public Power { entryPowers = Map.copyOf(entryPowers); }
    }

    public static double entryPower(Entry entry) {
        // An unknown (null) treasure flag counts as not treasure.
        boolean treasure = Boolean.TRUE.equals(entry.treasure());
        double value = NEUTRAL_POWER;
        if (entry.metadataValid()) {
            double level = DifficultyCalculator.normalizedLevel(
                    entry.level(), entry.minLevel(), entry.maxLevel());
            double rarity = entry.rarityWeight();
            // Example: a normalized level of 1.0, rarity 0.5 and treasure give 0.65 + 0.175 + 0.15
            // = 0.975.
            value = clamp(0.65 * level + 0.35 * rarity + (treasure ? 0.15 : 0), 0, 1);
        }
        // A non-curse treasure never scores below 0.65, even when its metadata was invalid.
        if (treasure && !entry.curse()) value = Math.max(value, TREASURE_FLOOR);
        // A floor can only raise the score; non-finite floors are ignored, and finite ones are
        // clamped into 0..1 first.
        if (Double.isFinite(entry.powerFloor())) {
            value = Math.max(value, clamp(entry.powerFloor(), 0, 1));
        }
        return value;
    }

    /** Duplicates resolve by their strongest distinct enchantment; bundling adds only a limited bonus. */
    public static Optional<Power> power(List<Entry> entries) {
        // Null entries and null ids are skipped, and a repeated id keeps only its highest score.
        Map<String, Double> combined = new TreeMap<>();
        for (Entry entry : entries) {
            if (entry == null || entry.id() == null) continue;
            combined.merge(entry.id(), entryPower(entry), Math::max);
        }
        // Callers must handle an empty result when no usable entry remains.
        if (combined.isEmpty()) return Optional.empty();
        double strongest = 0;
        for (double value : combined.values()) strongest = Math.max(strongest, value);
        // One id gets no bonus, three ids get 0.16, and five or more reach the 0.24 cap.
        double bundleBonus = Math.min(BUNDLE_CAP, BUNDLE_STEP * (combined.size() - 1));
        double value = clamp(strongest + bundleBonus, 0, 1);
        return Optional.of(new Power(value, BindingTier.of(value), combined.size(),
                strongest, bundleBonus, combined));
    }

    public static int baseWindow(BindingProcess process, double power) {
        // Non-finite power is treated as 1. Power 0 gives 180 and power 1 gives 110, scaled by
        // windowFactor and then clamped to 100..200.
        double clamped = Double.isFinite(power) ? clamp(power, 0, 1) : 1;
        double raw = (180 - 70 * clamped) * process.windowFactor();
        return (int) clamp(Math.round(raw), MIN_BASE_WINDOW_MS, MAX_BASE_WINDOW_MS);
    }

    public static int effectiveWindow(int baseWindow, double multiplier,
                                      double assist, double assistCap) {
        // Non-finite inputs fall back to 1. Assist is clamped to at least 1, so it can only widen
        // the window. Example: base 150 × 2.0 × 1.5 = 450, clamped to 300.
        double safeMultiplier = clamp(finite(multiplier, 1), MIN_MULTIPLIER, MAX_MULTIPLIER);
        double safeCap = clamp(finite(assistCap, 1), 1, MAX_ASSIST);
        double safeAssist = clamp(finite(assist, 1), 1, safeCap);
        double value = clamp(baseWindow, MIN_BASE_WINDOW_MS, MAX_BASE_WINDOW_MS)
                * safeMultiplier * safeAssist;
        return (int) clamp(Math.round(value), MIN_WINDOW_MS, MAX_WINDOW_MS);
    }

    /**
     * Accepts exactly the three values that durations can produce.
     */
    public static boolean isDuration(int ms) {
        return ms == 1200 || ms == 1500 || ms == 1800;
    }

    public static List<Integer> durations(long operationSeed, int count) {
        if (count < 1 || count > BindingProcess.MAX_SEALS) throw new IllegalArgumentException("Seal count out of range: " + count);
        long mixed = RitualRandom.mix(SEED_SALT, operationSeed);
        mixed = RitualRandom.mix(mixed, GENERATOR_VERSION);
        // floorMod keeps the index non-negative for negative seeds. Five seals with order {1500,
        // 1800, 1200} cycle to 1500, 1800, 1200, 1500, 1800.
        int[] order = ORDERS[Math.floorMod(mixed, ORDERS.length)];
        List<Integer> durations = new ArrayList<>(count);
        for (int i = 0; i < count; i++) durations.add(order[i % order.length]);
        return List.copyOf(durations);
    }

    public static long operationSeed(BindingProcess process, List<String> identity) {
        long seed = RitualRandom.mix(SEED_SALT, process.id());
        // A null identity part is mixed as an empty string, so null and "" give the same seed.
        for (String part : identity) seed = RitualRandom.mix(seed, part == null ? "" : part);
        return RitualRandom.mix(seed, GENERATOR_VERSION);
    }

    public static BindingRules rules(BindingProcess process, Power power, long operationSeed,
                                     double riskMultiplier, double assist, double assistCap) {
        // The seal count depends only on the tier. The window also uses the exact power value, so
        // two rituals of one tier can get different windows.
        int seals = process.seals(power.tier());
        int base = baseWindow(process, power.value());
        int window = effectiveWindow(base, riskMultiplier, assist, assistCap);
        return new BindingRules(process, power.tier(), seals,
                durations(operationSeed, seals), window);
    }

    private static double finite(double value, double fallback) {
        return Double.isFinite(value) ? value : fallback;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private BindingDifficulty() {}
}
