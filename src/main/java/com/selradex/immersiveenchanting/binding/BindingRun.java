package com.selradex.immersiveenchanting.binding;

/**
 * Timing state for one ritual. Every moment it sees is a millisecond count;
 * time may not move backwards.
 */
public final class BindingRun {
    /**
     * Timing feedback for the last judged hold.
     */
    public enum Verdict {
        NONE,
        PERFECT,
        GOOD,
        TOO_EARLY,   // hold released before the target; a consumed attempt
        TOO_LATE,    // released or still held after the window closed
        INTERRUPTED  // hold interrupted before release
    }

    /**
     * Input edges fed to the run. {@link #INTERRUPT} ends a hold without
     * judging it as a release.
     */
    public enum Edge { PRESS, RELEASE, INTERRUPT }

    /**
     * Everything needed to restore a run by value.
     */
    public record State(int seals, boolean down, boolean holding, long pressedAt,
                        long readyAt, long lastTime, Verdict verdict, long judgedAt,
                        int perfectMask, boolean retried) {}

    private final BindingRules rules;
    private int seals;
    /** Bit k: seal k was secured perfectly with no prior miss. */
    private int perfectMask;
    private int misses;
    private boolean down, holding;
    /** A miss happened since the current seal last secured. */
    private boolean retried;
    private long pressedAt;
    /** Time cannot move backwards; otherwise a malformed frame could stretch a hold. */
    private long readyAt = BindingRules.PREPARATION_MS, lastTime = -1, judgedAt = -1;
    private Verdict verdict = Verdict.NONE;

    public BindingRun(BindingRules rules) {
        if (rules == null) throw new IllegalArgumentException("rules");
        this.rules = rules;
    }

    public BindingRules rules() { return rules; }
    public int seals() { return seals; }
    public int requiredSeals() { return rules.requiredSeals(); }
    public boolean complete() { return seals >= rules.requiredSeals(); }

    /** The whole ritual was first-attempt perfect. false while incomplete. */
    public boolean perfectRun() {
        // With 3 required seals every bit of 0b111 must be set; a ritual whose only miss came
        // before a later perfect seal still fails this.
        return complete() && perfectMask == (1 << rules.requiredSeals()) - 1;
    }

    /** One secured seal was first-attempt perfect. */
    public boolean firstAttemptPerfect(int seal) {
        // Only secured seals count, so an index at or above seals() is false even if the mask were
        // set.
        return seal >= 0 && seal < seals && (perfectMask & 1 << seal) != 0;
    }
    public boolean holding() { return holding; }
    public boolean down() { return down; }

    /**
     * The current seal's target hold duration.
     */
    public int targetMs() { return rules.targetMs(seals); }

    public long pressedAt() { return pressedAt; }
    public long readyAt() { return readyAt; }
    public Verdict verdict() { return verdict; }
    public long judgedAt() { return judgedAt; }

    /**
     * Number of missed holds: too early, too late or interrupted.
     */
    public int misses() { return misses; }

    /** The last release instant that can still succeed. */
    public long latestRelease() {
        // Example: pressed at 1000 with target 800 and window 120 gives 1920; a release at 1920
        // can still succeed.
        return pressedAt + targetMs() + rules.windowMs();
    }

    /**
     * Times out a hold whose release has not arrived by the given time.
     */
    public boolean advance(long time) {
        // A time older than the last accepted edge is ignored, and this call never moves lastTime
        // forward. It times out only strictly after latestRelease().
        if (complete() || !holding || time < lastTime
            || time <= latestRelease()) return false;
        // The miss is dated one millisecond after the window closed, not at the tick time, so the
        // cooldown does not depend on how late the tick arrives.
        miss(Verdict.TOO_LATE, latestRelease() + 1);
        return true;
    }

    /** Interpret an input edge and return whether it had effect. */
    public boolean accept(Edge edge, long time) {
        // Equal times are allowed, so a press and a release can share one millisecond. Refused
        // edges leave lastTime unchanged.
        if (edge == null || complete() || time < 0 || time < lastTime) return false;
        switch (edge) {
            case PRESS -> {
                // Repeated or pre-cooldown presses are not an instruction.
                if (down || time < readyAt) return false;
                holding = true; down = true; pressedAt = time; verdict = Verdict.NONE;
            }
            case RELEASE -> {
                if (!down) return false;
                down = false;
                // A release after a timed-out hold only lifts the key. It still counts as an
                // accepted edge.
                if (!holding) break;
                long held = time - pressedAt;
                // Example: target 800 ms held 850 ms gives an error of 50, in either direction.
                long error = Math.abs(held - targetMs());
                // The window is inclusive.
                if (error <= rules.windowMs()) {
                    secure(error <= rules.perfectMs() ? Verdict.PERFECT : Verdict.GOOD, time);
                } else if (held < targetMs()) {
                    miss(Verdict.TOO_EARLY, time);
                } else {
                    // This is dated like the timeout in advance(), so a late release and a
                    // timed-out hold get the same cooldown start.
                    miss(Verdict.TOO_LATE, latestRelease() + 1);
                }
            }
            case INTERRUPT -> {
                if (!down) return false;
                down = false;
                // An interrupt after the hold was already judged only lifts the key.
                if (holding) miss(Verdict.INTERRUPTED, time);
            }
        }
        lastTime = time;
        return true;
    }

    private void secure(Verdict result, long time) {
        // Only a perfect seal without a prior miss sets its bit.
        if (result == Verdict.PERFECT && !retried) perfectMask |= 1 << seals;
        seals++;
        retried = false;
        holding = false;
        verdict = result;
        judgedAt = time;
        // The cooldown is 350 ms after a secured seal and 450 ms after a miss. Example: secured at
        // 2000 means the next press is accepted from 2350.
        readyAt = time + BindingRules.TRANSITION_MS;
    }

    private void miss(Verdict result, long time) {
        misses++;
        holding = false;
        retried = true;
        verdict = result;
        judgedAt = time;
        readyAt = time + BindingRules.RECOVERY_MS;
    }

    /**
     * The miss count is not part of the state, so restore() keeps whatever count this instance
     * already has.
     */
    public State state() {
        return new State(seals, down, holding, pressedAt, readyAt, lastTime, verdict, judgedAt, perfectMask, retried);
    }

    /**
     * Reinstate a saved run; invalid combinations are rejected instead of
     * clamped.
     */
    public void restore(State state) {
        int required = rules.requiredSeals();
        // The mask may only use bits of secured seals. With seals 2 only 0b11 is allowed. Times
        // are not checked against each other.
        if (state == null || state.verdict() == null
            || state.seals() < 0 || state.seals() > required
            || (state.holding() && !state.down())
            || (state.perfectMask() & ~((1 << state.seals()) - 1)) != 0) {
            throw new IllegalArgumentException("Invalid binding state");
        }
        seals = state.seals();
        down = state.down();
        holding = state.holding();
        pressedAt = state.pressedAt();
        readyAt = state.readyAt();
        lastTime = state.lastTime();
        verdict = state.verdict();
        judgedAt = state.judgedAt();
        perfectMask = state.perfectMask();
        retried = state.retried();
    }
}
