/*
 * Hashes longs and strings into seeds with shifts, xors and multiplies whose long overflow wraps
 * the same way on every JVM.
 */
package com.selradex.immersiveenchanting.ritual;

import java.nio.charset.StandardCharsets;

/** Deterministic 64-bit mixing, identical on every run and JVM. */
public final class RitualRandom {
    public static long mix(long seed, long value) {
        long z = seed + 0x9E3779B97F4A7C15L + value * 0xC2B2AE3D27D4EB4FL;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    public static long mix(long seed, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // Bytes are folded in order and then the length; using UTF-8 means the platform charset
        // never changes the result.
        for (byte b : bytes) seed = mix(seed, b);
        return mix(seed, bytes.length);
    }

    private RitualRandom() {}
}
