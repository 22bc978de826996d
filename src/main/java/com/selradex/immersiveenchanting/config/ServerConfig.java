/*
 * Declares the server's Rune Stitching options in a single spec, built once in a static block.
 * Each value is read with a fallback: before Forge has loaded the file, get returns the declared
 * default instead of failing. ClientConfig routes its reads through these same getters.
 */
package com.selradex.immersiveenchanting.config;

import com.selradex.immersiveenchanting.binding.BindingDifficulty;

import net.minecraftforge.common.ForgeConfigSpec;

/** Server options; each read falls back to its default while the config is not loaded. */
public final class ServerConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.BooleanValue GRINDSTONE_UNBINDING;
    public static final ForgeConfigSpec.BooleanValue BIND_BOOK_TO_GEAR;
    public static final ForgeConfigSpec.BooleanValue BIND_BOOK_TO_BOOK;
    public static final ForgeConfigSpec.BooleanValue BIND_GEAR_TO_GEAR;
    public static final ForgeConfigSpec.BooleanValue TOME_EXTRACTION;
    public static final ForgeConfigSpec.BooleanValue CREATIVE_BYPASS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_SERVER_BYPASS_PERMISSION;
    public static final ForgeConfigSpec.DoubleValue BINDING_WINDOW_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue MAX_CLIENT_TIMING_ASSIST;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        ENABLED = b.comment("Master switch for Rune Stitching").define("enabled", true);
        GRINDSTONE_UNBINDING = b.define("grindstone_unbinding", true);
        BIND_BOOK_TO_GEAR = b.define("bind_book_to_gear", true);
        BIND_BOOK_TO_BOOK = b.define("bind_book_to_book", true);
        BIND_GEAR_TO_GEAR = b.define("bind_gear_to_gear", true);
        TOME_EXTRACTION = b.define("tome_extraction", true);
        CREATIVE_BYPASS = b.comment("Creative players take results without the ritual").define("creative_bypass", true);
        // Starts as false, just like the node's own default resolver.
        ALLOW_SERVER_BYPASS_PERMISSION = b.comment("Honour the immersive_enchanting.bypass_ritual permission")
                .define("allow_server_bypass_permission", false);
        // The limits come from BindingDifficulty, so a stored value outside them fails the spec's
        // range check.
        BINDING_WINDOW_MULTIPLIER = b.defineInRange("binding_window_multiplier", 1.0, BindingDifficulty.MIN_MULTIPLIER, BindingDifficulty.MAX_MULTIPLIER);
        // The default equals the upper bound, so the allowed range 1.0..MAX_ASSIST starts fully
        // open.
        MAX_CLIENT_TIMING_ASSIST = b.defineInRange("max_client_timing_assist", BindingDifficulty.MAX_ASSIST, 1.0, BindingDifficulty.MAX_ASSIST);
        SPEC = b.build();
    }

    public static boolean get(ForgeConfigSpec.BooleanValue value) {
        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return value.getDefault();
        }
    }

    public static double get(ForgeConfigSpec.DoubleValue value) {
        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return value.getDefault();
        }
    }

    private ServerConfig() {}
}
