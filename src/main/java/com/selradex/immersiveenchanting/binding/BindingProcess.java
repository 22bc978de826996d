/*
 * Lists the five operation kinds; each carries a release window factor, an expanding flag and the
 * required seal count for each of four tiers. The constructor checks every table when the enum
 * loads: counts must lie from 1 to MAX_SEALS and never decrease from tier to tier, and the factor
 * must be positive and finite. A bad table throws during class initialisation. byId matches the
 * lower-case constant name and returns null for unknown ids.
 */
package com.selradex.immersiveenchanting.binding;

import java.util.Locale;

/** Grindstone, anvil, and tome operations with separate difficulty. */
public enum BindingProcess {
    /**
     * The four trailing numbers are the seal counts for tier ordinals 0 to 3. For example,
     * GEAR_TO_GEAR needs 2, 2, 3 and 4 seals.
     */
    GRINDSTONE_UNBINDING(1.15, false, 1, 1, 2, 3), BOOK_TO_GEAR(1.0, true, 1, 2, 3, 4),
    BOOK_TO_BOOK(1.0, true, 1, 2, 3, 4), GEAR_TO_GEAR(0.95, true, 2, 2, 3, 4),
    TOME_EXTRACTION(0.9, true, 2, 3, 4, 5);
    public static final int MAX_SEALS = 5;
    private final double windowFactor;
    private final boolean expanding;
    private final int[] seals;
    BindingProcess(double windowFactor, boolean expanding, int light, int standard, int powerful, int exceptional) {
        this.windowFactor = windowFactor; this.expanding = expanding; this.seals = new int[]{ light, standard, powerful, exceptional };
        for (int i = 0; i < seals.length; i++) {
            if (seals[i] < 1 || seals[i] > MAX_SEALS || i > 0 && seals[i] < seals[i - 1]) throw new IllegalStateException("Invalid seal table for " + name());
        }
        // Writing the test as !(factor > 0) also rejects NaN.
        if (!(windowFactor > 0.0) || !Double.isFinite(windowFactor)) throw new IllegalStateException("Invalid window factor for " + name());
    }
    /**
     * Indexes by tier ordinal, so it relies on the tier order matching the constructor arguments.
     */
    public int seals(BindingTier tier) { return seals[tier.ordinal()]; }
    public int minSeals() { return seals[0]; }
    public int maxSeals() { return seals[seals.length - 1]; }
    public double windowFactor() { return windowFactor; }
    public boolean expanding() { return expanding; }
    public String id() { return name().toLowerCase(Locale.ROOT); }
    public static BindingProcess byId(String id) {
        for (BindingProcess value : values()) if (value.id().equals(id)) return value;
        return null;
    }
}
