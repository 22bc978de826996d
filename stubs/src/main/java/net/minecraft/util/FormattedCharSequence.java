// Stand-in for Minecraft's FormattedCharSequence: text in visual order.
package net.minecraft.util;

public interface FormattedCharSequence {
    /**
     * Minecraft's version has no text(); it feeds styled characters to a sink.
     */
    String text();
    static FormattedCharSequence forward(String s) { return () -> s; }
}
