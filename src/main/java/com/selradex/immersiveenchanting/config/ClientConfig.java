/*
 * Defines the client's ritual presentation options in one spec built in a static block; reads go
 * through ServerConfig's getters, so they yield defaults before the file loads.
 */
package com.selradex.immersiveenchanting.config;

import com.selradex.immersiveenchanting.binding.BindingDifficulty;

import net.minecraftforge.common.ForgeConfigSpec;

/** Client presentation options; reads fall back to defaults like the server options. */
public final class ClientConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.DoubleValue TIMING_ASSIST;
    public static final ForgeConfigSpec.DoubleValue BACKGROUND_DIM;
    public static final ForgeConfigSpec.BooleanValue REDUCED_MOTION;
    public static final ForgeConfigSpec.BooleanValue HIGH_CONTRAST_RUNES;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // Stored between 1.0 and BindingDifficulty.MAX_ASSIST, and 1.0 is both the default and the
        // lowest value.
        TIMING_ASSIST = b.comment("Widens release windows, up to the server's maximum").defineInRange("timing_assist", 1.0, 1.0, BindingDifficulty.MAX_ASSIST);
        BACKGROUND_DIM = b.defineInRange("background_dim", 0.5, 0.0, 1.0);
        REDUCED_MOTION = b.define("reduced_motion", false);
        HIGH_CONTRAST_RUNES = b.define("high_contrast_runes", false);
        // Every define must come before build so that it belongs to SPEC.
        SPEC = b.build();
    }

    public static boolean get(ForgeConfigSpec.BooleanValue value) {
        return ServerConfig.get(value);
    }

    public static double get(ForgeConfigSpec.DoubleValue value) {
        return ServerConfig.get(value);
    }

    private ClientConfig() {}
}
