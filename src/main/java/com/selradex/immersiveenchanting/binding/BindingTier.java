package com.selradex.immersiveenchanting.binding;

import java.util.Locale;

/**
 * A ritual's difficulty bracket, fixed by the power value.
 */
public enum BindingTier {
    LIGHT, STANDARD, POWERFUL, EXCEPTIONAL;

    /** The bracket a power value belongs to. */
    public static BindingTier of(double power) {
        // Lower bounds are inclusive: 0.25 is STANDARD, values below 0 are LIGHT, and 0.75 and
        // above, including NaN, are EXCEPTIONAL.
        return power < 0.25 ? LIGHT
            : power < 0.50 ? STANDARD
            : power < 0.75 ? POWERFUL : EXCEPTIONAL;
    }

    public String id() { return name().toLowerCase(Locale.ROOT); }

    /** The tier with this id, or {@code null}. */
    public static BindingTier byId(String id) {
        // The match is exact against the lowercase id; null or unknown ids give null.
        for (BindingTier t : values()) if (t.id().equals(id)) return t;
        return null;
    }
}
