// Stand-in for Minecraft's Util: the millisecond clock, which the host can hold and advance.
package net.minecraft;

public final class Util {
    private static long offset;
    private static Long held;

    /**
     * Minecraft's clock has no offset or hold, only nanoTime.
     */
    public static long m_137550_() { return held != null ? held : System.nanoTime() / 1000000 + offset; }
    public static void hold(long ms) { held = ms; }
    public static void advance(long ms) { if (held != null) held += ms; else offset += ms; }
    public static void release() { if (held != null) offset = held - System.nanoTime() / 1000000; held = null; }
}
