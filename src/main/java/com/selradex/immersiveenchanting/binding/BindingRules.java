/*
 * Holds the validated settings for one ceremony: the process, the tier, a seal count that must
 * equal the process's count for that tier, one target duration per seal, and a release window in
 * milliseconds. The compact constructor makes the durations list unmodifiable and rejects any
 * count, duration or window outside BindingDifficulty's limits. The helper methods derive per-seal
 * timing from these values.
 */
package com.selradex.immersiveenchanting.binding;

import java.util.List;

/** The immutable rules controlling one ceremony. */
public record BindingRules(BindingProcess process, BindingTier tier, int requiredSeals, List<Integer> durations, int windowMs) {
    /**
     * Fixed phase lengths in milliseconds; PERFECT_CAP_MS bounds perfectMs.
     */
    public static final int PREPARATION_MS = 600, TRANSITION_MS = 350, RECOVERY_MS = 450, COMPLETION_MS = 600, IDLE_MS = 60_000, PERFECT_CAP_MS = 70;
    public BindingRules {
        if (process == null || tier == null || durations == null) throw new IllegalArgumentException("Incomplete binding rules");
        // List.copyOf yields an unmodifiable list and throws if an element is null.
        durations = List.copyOf(durations);
        if (requiredSeals < 1 || requiredSeals > BindingProcess.MAX_SEALS || requiredSeals != process.seals(tier)
                || requiredSeals < process.minSeals() || requiredSeals > process.maxSeals()) {
            throw new IllegalArgumentException("Seal count " + requiredSeals + " is not the " + process.id() + " count for " + tier.id());
        }
        if (durations.size() != requiredSeals) throw new IllegalArgumentException("One target duration per required seal");
        for (int ms : durations) if (!BindingDifficulty.isDuration(ms)) throw new IllegalArgumentException("Invalid target duration " + ms);
        if (windowMs < BindingDifficulty.MIN_WINDOW_MS || windowMs > BindingDifficulty.MAX_WINDOW_MS) throw new IllegalArgumentException("Invalid release window " + windowMs);
    }
    /** Returns the zero-based seal's target duration, clamping the index into range. */
    public int targetMs(int seal) { return durations.get(Math.max(0, Math.min(requiredSeals - 1, seal))); }
    /**
     * Half the window, capped at 70. A 100 ms window gives 50, while a 200 ms window gives 70.
     */
    public int perfectMs() { return Math.min(PERFECT_CAP_MS, windowMs / 2); }
}
