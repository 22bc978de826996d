/*
 * Pins down BindingDifficulty, the pure arithmetic that turns enchantment entries into ritual
 * rules. Entry powers with fallbacks and floors feed power(), which keeps the strongest entry per
 * id and adds a capped bonus. The result picks a tier and a base window per process.
 * effectiveWindow() then applies the multiplier and the assist. A seed built from the process and
 * its input ids orders the seal durations. rules() combines all of this into a BindingRules, whose
 * constructor rejects values that do not fit together.
 */
package com.selradex.immersiveenchanting.binding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selradex.immersiveenchanting.binding.BindingDifficulty.Entry;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class BindingDifficultyTest {
    /**
     * Fixes the third and fourth Entry arguments at 1 and 5 and the fifth at one third, so each
     * case differs only in level, the two flags and the floor.
     */
    private static Entry entry(String id, int level, boolean treasure, boolean curse, double floor) {
        return new Entry(id, level, 1, 5, 1.0 / 3.0, treasure, curse, floor);
    }

    @Test
    void entryPowerFallsBackOnInvalidMetadataAndKeepsTreasureAndProfileFloors() {
        // Level 5, at the top of the 1 to 5 range, expects 0.65 + 0.35 / 3 ≈ 0.767. Level 1,
        // further down, expects only 0.35 / 3, so the 0.65 share follows the level.
        assertEquals(0.65 + 0.35 / 3, BindingDifficulty.entryPower(entry("a", 5, false, false, 0)), 1e-9);
        // With all metadata invalid (-1 and NaN), power falls back to 0.35. A true treasure flag
        // lifts it to 0.65, and a null one does not.
        assertEquals(0.35, BindingDifficulty.entryPower(new Entry("a", -1, -1, -1, Double.NaN, null, false, 0)), 1e-9);
        assertEquals(0.65, BindingDifficulty.entryPower(new Entry("a", -1, -1, -1, Double.NaN, true, false, 0)), 1e-9);
        assertEquals(0.35, BindingDifficulty.entryPower(new Entry("a", -1, -1, -1, Double.NaN, true, true, 0)), 1e-9,
                "curses get no treasure floor");
        // A floor of 0.9 lifts a weak entry to 0.9. A floor of 7 is clamped to 1.0, and a NaN
        // floor is ignored.
        assertEquals(0.9, BindingDifficulty.entryPower(entry("a", 1, false, false, 0.9)), 1e-9);
        assertEquals(1.0, BindingDifficulty.entryPower(entry("a", 1, false, false, 7)), 1e-9);
        assertEquals(0.35 / 3, BindingDifficulty.entryPower(entry("a", 1, false, false, Double.NaN)), 1e-9);
    }

    @Test
    void powerTakesTheStrongestOfEachIdAndACappedBundleBonus() {
        assertTrue(BindingDifficulty.power(List.of()).isEmpty());
        // The null entry is skipped, and the two "a" entries count as one id with the stronger
        // power, 0.5. A value of 0.5 already ranks as POWERFUL.
        var one = BindingDifficulty.power(Arrays.asList(entry("a", 1, false, false, 0.5), null, entry("a", 1, false, false, 0.2))).orElseThrow();
        assertEquals(1, one.distinct());
        assertEquals(0.5, one.value(), 1e-9);
        assertEquals(BindingTier.POWERFUL, one.tier());
        var three = BindingDifficulty.power(List.of(entry("a", 1, false, false, 0.4), entry("b", 1, false, false, 0.2),
                entry("c", 1, false, false, 0.2))).orElseThrow();
        // Three ids give the strongest power, 0.4, plus a bonus of 0.16 from the two extra ids.
        assertEquals(0.4 + 0.16, three.value(), 1e-9);
        var many = BindingDifficulty.power(List.of(entry("a", 1, false, false, 0.4), entry("b", 1, false, false, 0),
                entry("c", 1, false, false, 0), entry("d", 1, false, false, 0), entry("e", 1, false, false, 0))).orElseThrow();
        // Five ids would push the bonus past 0.24, but it stops there even though the extra
        // entries have power 0.
        assertEquals(0.24, many.bundleBonus(), 1e-9);
    }

    @Test
    void windowsScaleWithPowerAndStayClamped() {
        // A BOOK_TO_GEAR window narrows from 180 at power 0 to 110 at power 1. A NaN power gets
        // the narrowest window, 110.
        assertEquals(180, BindingDifficulty.baseWindow(BindingProcess.BOOK_TO_GEAR, 0));
        assertEquals(110, BindingDifficulty.baseWindow(BindingProcess.BOOK_TO_GEAR, 1));
        assertEquals(110, BindingDifficulty.baseWindow(BindingProcess.BOOK_TO_GEAR, Double.NaN));
        assertEquals(200, BindingDifficulty.baseWindow(BindingProcess.GRINDSTONE_UNBINDING, 0));
        assertEquals(100, BindingDifficulty.baseWindow(BindingProcess.TOME_EXTRACTION, 1));
        // Results are clamped to 80 to 300. 150 × 2.0 × 1.5 = 450 drops to 300, and 100 × 0.1 = 10
        // rises to 80.
        assertEquals(300, BindingDifficulty.effectiveWindow(150, 2.0, 1.5, 1.5));
        assertEquals(80, BindingDifficulty.effectiveWindow(100, 0.1, 1, 1));
        // A NaN multiplier acts as 1, and the requested assist of 1.5 is cut to the server's 1.1,
        // so 150 × 1.1 = 165. An assist below 1 is ignored rather than narrowing the window.
        assertEquals(165, BindingDifficulty.effectiveWindow(150, Double.NaN, 1.5, 1.1), "assist capped by the server");
        assertEquals(150, BindingDifficulty.effectiveWindow(150, 1, 0.5, 1.5), "assist never narrows");
    }

    @Test
    void durationsFollowTheSeedAndCycleOnePermutation() {
        // The seed depends only on the process and the id list, so the same inputs repeat it and
        // another process changes it.
        long seed = BindingDifficulty.operationSeed(BindingProcess.BOOK_TO_GEAR, List.of("ANVIL", "minecraft:diamond_sword"));
        assertEquals(seed, BindingDifficulty.operationSeed(BindingProcess.BOOK_TO_GEAR, List.of("ANVIL", "minecraft:diamond_sword")));
        assertNotEquals(seed, BindingDifficulty.operationSeed(BindingProcess.BOOK_TO_BOOK, List.of("ANVIL", "minecraft:diamond_sword")));
        List<Integer> five = BindingDifficulty.durations(seed, 5);
        // The first three durations are 1200, 1500 and 1800 in a seed-chosen order, and after that
        // the order repeats. Five seals therefore run a, b, c, a, b, and two seals take the same
        // first two.
        assertEquals(Set.of(1200, 1500, 1800), new HashSet<>(five.subList(0, 3)));
        assertEquals(five.subList(0, 2), five.subList(3, 5));
        assertEquals(five.subList(0, 2), BindingDifficulty.durations(seed, 2));
        Set<List<Integer>> orders = new HashSet<>();
        // Across seeds 0 to 63 all six orders appear. Counts outside 1 to 5 are rejected.
        for (long s = 0; s < 64; s++) orders.add(BindingDifficulty.durations(s, 3));
        assertEquals(6, orders.size(), "every order of the three durations occurs");
        assertThrows(IllegalArgumentException.class, () -> BindingDifficulty.durations(seed, 0));
        assertThrows(IllegalArgumentException.class, () -> BindingDifficulty.durations(seed, 6));
    }

    @Test
    void rulesMatchTheProcessTableAndRejectInconsistentValues() {
        var power = BindingDifficulty.power(List.of(entry("a", 5, true, false, 0))).orElseThrow();
        // A level-5 treasure entry under TOME_EXTRACTION ranks EXCEPTIONAL, with five seals and
        // five durations.
        BindingRules rules = BindingDifficulty.rules(BindingProcess.TOME_EXTRACTION, power, 7L, 1, 1, 1.5);
        assertEquals(BindingTier.EXCEPTIONAL, rules.tier());
        assertEquals(5, rules.requiredSeals());
        assertEquals(5, rules.durations().size());
        // Seal index 9, past the last of the five durations, still gets the duration at index 4.
        assertEquals(rules.durations().get(4), rules.targetMs(9));
        // A window of 100 gives a perfectMs of 50.
        assertEquals(50, new BindingRules(BindingProcess.BOOK_TO_GEAR, BindingTier.LIGHT, 1, List.of(1200), 100).perfectMs());
        // Each case must be rejected: two seals for LIGHT, two seals with only one duration, 1300
        // outside the duration set, windows of 79 and 301 just outside 80 to 300, and a null
        // process.
        for (Runnable bad : List.<Runnable>of(
                () -> new BindingRules(BindingProcess.BOOK_TO_GEAR, BindingTier.LIGHT, 2, List.of(1200, 1500), 150),
                () -> new BindingRules(BindingProcess.BOOK_TO_GEAR, BindingTier.STANDARD, 2, List.of(1200), 150),
                () -> new BindingRules(BindingProcess.BOOK_TO_GEAR, BindingTier.LIGHT, 1, List.of(1300), 150),
                () -> new BindingRules(BindingProcess.BOOK_TO_GEAR, BindingTier.LIGHT, 1, List.of(1200), 79),
                () -> new BindingRules(BindingProcess.BOOK_TO_GEAR, BindingTier.LIGHT, 1, List.of(1200), 301),
                () -> new BindingRules(null, BindingTier.LIGHT, 1, List.of(1200), 150))) {
            assertThrows(IllegalArgumentException.class, bad::run);
        }
    }
}
