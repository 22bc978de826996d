package com.selradex.immersiveenchanting.binding;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks the source-specific physical buttons that may bind on the active seal.
 * Each press must be released before that source can bind again, so holding one
 * button cannot auto-repeat and a second source cannot continue the press.
 */
public final class BindAction {
    /**
     * Sources currently held down. An add that finds the source already present is a repeat event
     * for the same press.
     */
    private final Set<Integer> held = new HashSet<>();
    private boolean blocked;

    public boolean press(int source, boolean ready) {
        // Read before adding, so only the source that starts a press can bind.
        boolean firstPress = held.isEmpty();
        if (!held.add(source)) return false;
        if (!ready) {
            // A press made while not ready spoils the whole hold until every source is released.
            blocked = true;
            return false;
        }
        return firstPress && !blocked;
    }

    public boolean release(int source) {
        // Only the release of the last held source counts. It also clears the block for the next
        // press.
        if (!held.remove(source) || !held.isEmpty()) return false;
        boolean releasedReady = !blocked;
        blocked = false;
        return releasedReady;
    }

    public void block() { blocked = true; }

    public boolean waitingForRelease() { return blocked && !held.isEmpty(); }

    /**
     * Resets everything when nothing is down, so a release event that was never received cannot
     * leave the action stuck.
     */
    public void clearWhenReleased(boolean down) {
        if (!down) {
            held.clear();
            blocked = false;
        }
    }
}
