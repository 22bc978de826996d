package com.selradex.immersiveenchanting.binding;

/**
 * Monotonic validation for timestamped binding inputs within a bounded latency
 * window measured from receipt. The first accepted event establishes the
 * session offset.
 */
public final class BindingInputValidator {
    public enum Result { ACCEPT, DUPLICATE, INVALID }

    private final int deliveryGrace;
    private int nextSequence;
    private int rateCount;
    private long lastTime = -1;
    private long rateSince;
    private long offset = Long.MIN_VALUE;

    public BindingInputValidator(int maxRemotePingMs) {
        // Ping plus 250, kept within 350–750 ms. For example, a 200 ms ping gives 450.
        deliveryGrace = Math.max(350, Math.min(750, Math.max(0, maxRemotePingMs) + 250));
    }

    public Result validate(int sequence, long time, long received) {
        // Only already-accepted sequence numbers count as duplicates. Negative or skipped numbers
        // are invalid.
        if (sequence >= 0 && sequence < nextSequence) return Result.DUPLICATE;
        if (sequence != nextSequence || sequence >= 4096 || time < 0
                || time < lastTime || time > Integer.MAX_VALUE) {
            return Result.INVALID;
        }
        long difference = received - time;
        // Receipt may lag the timestamp by −50 to 1500 ms. After the first event, the lag must
        // also stay within the grace of the first lag.
        if (difference < -50 || difference > 1500
                || (offset != Long.MIN_VALUE && Math.abs(difference - offset) > deliveryGrace)) {
            return Result.INVALID;
        }
        if (received - rateSince >= 1000) {
            rateSince = received;
            rateCount = 0;
        }
        // Allows at most 16 events per 1000 ms window. The count rises even for events that this
        // check then rejects.
        if (++rateCount > 16) return Result.INVALID;
        // Only the first accepted event fixes the offset.
        if (offset == Long.MIN_VALUE) offset = difference;
        lastTime = time;
        nextSequence++;
        return Result.ACCEPT;
    }

    /** Safe phase lower bound for timed feedback shown to this participant. */
    public long watermark(long serverNow) {
        // Returns -1 until an event has been accepted.
        return offset == Long.MIN_VALUE ? -1 : serverNow - offset - deliveryGrace;
    }

    /**
     * Returns -1 before the first accepted event.
     */
    public int acknowledged() { return nextSequence - 1; }
}
