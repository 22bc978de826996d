/*
 * Keeps a millisecond clock that stops while paused and subtracts all paused time, so after a
 * resume now() continues from the value it showed when the pause began.
 */
package com.selradex.immersiveenchanting.binding;

import java.util.function.LongSupplier;

/** Monotonic milliseconds that pause without resetting or losing time. */
public final class BindingClock {
    private final LongSupplier source;
    private long pausedAt;
    private long pausedTotal;
    private boolean paused;

    public BindingClock(LongSupplier source) { this.source = source; }

    public long now() {
        long current = paused ? pausedAt : source.getAsLong();
        return current - pausedTotal;
    }

    public void pause(boolean shouldPause) {
        if (shouldPause == paused) return;
        long current = source.getAsLong();
        if (shouldPause) {
            pausedAt = current;
        } else {
            // Example: a pause at 1000 and a resume at 1600 add 600, so now() reads 1000 right
            // after resuming.
            pausedTotal += Math.max(0, current - pausedAt);
        }
        paused = shouldPause;
    }
}
