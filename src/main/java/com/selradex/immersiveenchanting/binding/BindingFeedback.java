/*
 * Derives the on-screen cue, seal counter and ring scale of a binding run from a timestamp, using
 * only values read from the run and its rules.
 */
package com.selradex.immersiveenchanting.binding;

/** Stateless presentation helpers that deliberately contain no gameplay authority. */
public final class BindingFeedback {
    public static final double MAX_PROGRESS = 1.5;

    public static boolean inWindow(BindingRun run, long now) {
        // Example: a 1500 ms target with a 150 ms window counts any hold time from 1350 to 1650
        // ms.
        return run.holding() && Math.abs(now - run.pressedAt() - run.targetMs()) <= run.rules().windowMs();
    }

    public static boolean success(BindingRun run) {
        return run.verdict() == BindingRun.Verdict.GOOD || run.verdict() == BindingRun.Verdict.PERFECT;
    }

    public static int displaySeal(BindingRun run, long now) {
        // A just-secured seal keeps the previous index until readyAt, and the counter is clamped
        // to 0..requiredSeals-1.
        int completed = run.seals() - (success(run) && now < run.readyAt() ? 1 : 0);
        return Math.max(0, Math.min(run.requiredSeals() - 1, completed));
    }

    /**
     * The checks run in priority order, so an acknowledgement or completion hides every timing
     * cue.
     */
    public static String cue(BindingRun run, long now, boolean mustRelease, boolean acknowledged) {
        if (acknowledged) return run.perfectRun() ? "perfect_complete" : "complete";
        if (run.complete()) return "confirming";
        if (mustRelease) return "fresh_press";
        if (now < BindingRules.PREPARATION_MS) return "prepare";
        if (inWindow(run, now)) return "release";
        if (run.holding()) return "hold";
        if (now < run.readyAt()) return switch (run.verdict()) {
            case TOO_EARLY -> "early";
            case TOO_LATE -> "late";
            case INTERRUPTED -> "interrupted";
            case PERFECT -> "perfect";
            case GOOD -> "secured";
            default -> "prepare";
        };
        return run.down() ? "fresh_press" : "ready";
    }

    public static float scale(double elapsed, int target, boolean converging) {
        float progress = (float) Math.max(0, Math.min(MAX_PROGRESS, elapsed / target));
        // A converging ring grows from 0.2 to 1.0 at the target and 1.4 at the 1.5× cap. A
        // diverging ring shrinks from 1.6 to 1.0 and then 0.7.
        return converging ? 0.2F + 0.8F * progress : 1.6F - 0.6F * progress;
    }

    public static float radius(double elapsed, int target, float base, boolean converging) {
        return base * scale(elapsed, target, converging);
    }

    public static float maxScale(boolean converging) {
        // Returns each mode's largest scale: 1.4 for converging and 1.6 for diverging.
        return converging ? scale(1500, 1000, true) : scale(0, 1000, false);
    }

    private BindingFeedback() {}
}
