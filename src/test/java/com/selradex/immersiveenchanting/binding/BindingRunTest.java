/*
 * Drives BindingRun through timed PRESS, RELEASE and INTERRUPT edges with millisecond timestamps
 * and checks verdicts, secured seals, misses, cooldowns and restored state. Each hold is measured
 * from its press and judged against the current seal's target. The traces show a 600 ms
 * preparation before the first press, a 350 ms cooldown after a secured seal and a 450 ms cooldown
 * after a miss or interrupt.
 */
package com.selradex.immersiveenchanting.binding;

import static com.selradex.immersiveenchanting.binding.BindingRun.Edge.INTERRUPT;
import static com.selradex.immersiveenchanting.binding.BindingRun.Edge.PRESS;
import static com.selradex.immersiveenchanting.binding.BindingRun.Edge.RELEASE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selradex.immersiveenchanting.binding.BindingRun.State;
import com.selradex.immersiveenchanting.binding.BindingRun.Verdict;

import java.util.List;

import org.junit.jupiter.api.Test;

class BindingRunTest {
    /** Two seals of 1200 and 1500 ms, a 150 ms window and so a 70 ms perfect band. */
    private static BindingRun run() {
        return new BindingRun(new BindingRules(BindingProcess.BOOK_TO_GEAR, BindingTier.STANDARD, 2, List.of(1200, 1500), 150));
    }

    @Test
    void perfectAndGoodReleasesSecureSealsAfterTheirCooldowns() {
        BindingRun run = run();
        assertFalse(run.accept(PRESS, 599), "no press during preparation");
        assertTrue(run.accept(PRESS, 600));
        // Held 1270 ms against the 1200 ms target: 70 ms late, right at the edge of the perfect
        // band.
        assertTrue(run.accept(RELEASE, 1870));
        assertEquals(Verdict.PERFECT, run.verdict());
        assertEquals(1, run.seals());
        assertFalse(run.accept(PRESS, 2219), "350 ms cooldown after a secured seal");
        assertTrue(run.accept(PRESS, 2220));
        assertEquals(1500, run.targetMs());
        // Held 1350 ms against 1500: 150 ms early, inside the window but outside the perfect band,
        // so GOOD rather than PERFECT.
        assertTrue(run.accept(RELEASE, 3570));
        assertEquals(Verdict.GOOD, run.verdict());
        assertTrue(run.complete());
        assertFalse(run.perfectRun());
        assertTrue(run.firstAttemptPerfect(0));
        assertFalse(run.firstAttemptPerfect(1));
        assertFalse(run.accept(PRESS, 9000), "a complete run takes no input");
    }

    @Test
    void earlyLateAndInterruptedHoldsAreMissesRetriedAfterCooldown() {
        BindingRun run = run();
        run.accept(PRESS, 600);
        // Held 1049 ms, 151 ms short of 1200, so TOO_EARLY; the next press is allowed 450 ms
        // later, at 2099.
        run.accept(RELEASE, 1649);
        assertEquals(Verdict.TOO_EARLY, run.verdict());
        assertEquals(2099, run.readyAt());
        run.accept(PRESS, 2099);
        // Held 1351 ms; the window closed at 2099 + 1200 + 150 = 3449, so the late verdict is
        // dated 3450.
        run.accept(RELEASE, 3450);
        assertEquals(Verdict.TOO_LATE, run.verdict());
        assertEquals(3450, run.judgedAt(), "dated one millisecond after the window closed");
        run.accept(PRESS, 3900);
        run.accept(INTERRUPT, 4000);
        assertEquals(Verdict.INTERRUPTED, run.verdict());
        assertEquals(0, run.seals());
        // 4450 is 450 ms after the interrupt; this 1200 ms hold secures seal 0 on a retry, and the
        // press at 6000 follows the 350 ms cooldown from 5650.
        run.accept(PRESS, 4450);
        run.accept(RELEASE, 5650);
        run.accept(PRESS, 6000);
        run.accept(RELEASE, 7500);
        assertTrue(run.complete());
        assertEquals(3, run.misses());
        assertFalse(run.firstAttemptPerfect(0), "a retried seal is never first-attempt perfect");
        assertTrue(run.firstAttemptPerfect(1));
        assertFalse(run.perfectRun());
    }

    @Test
    void advanceTimesOutOnlyAfterTheLatestReleaseAndTimeNeverRunsBack() {
        BindingRun run = run();
        run.accept(PRESS, 600);
        // With no release, the hold times out only once time passes 600 + 1200 + 150 = 1950.
        assertFalse(run.advance(1950));
        assertTrue(run.advance(1951));
        assertEquals(Verdict.TOO_LATE, run.verdict());
        assertTrue(run.down());
        assertTrue(run.accept(RELEASE, 2000), "the late release only lifts the key");
        assertEquals(1, run.misses());
        // The cooldown counts from the timeout at 1951, not from the release at 2000: 1951 + 450 =
        // 2401.
        assertTrue(run.accept(PRESS, 2401));
        // A timestamp earlier than the last accepted one is refused by both accept and advance.
        assertFalse(run.accept(RELEASE, 2400));
        assertFalse(run.advance(2400));
    }

    @Test
    void restoreTakesValidStatesAndRejectsImpossibleOnes() {
        BindingRun run = run();
        // One seal secured with verdict PERFECT; the ninth value, 1, is read back through
        // firstAttemptPerfect(0), which is true after restore.
        run.restore(new State(1, false, false, 600, 2220, 1870, Verdict.PERFECT, 1870, 1, false));
        assertEquals(1, run.seals());
        assertTrue(run.firstAttemptPerfect(0));
        // Rejected: null, a null verdict, seal counts of -1 and of 3 against two required seals,
        // the third value true with no seal secured, and a ninth value with bit 1 set while only
        // one seal is secured.
        for (State bad : new State[] {null,
                new State(1, false, false, 0, 0, 0, null, 0, 0, false),
                new State(-1, false, false, 0, 0, 0, Verdict.NONE, 0, 0, false),
                new State(3, false, false, 0, 0, 0, Verdict.NONE, 0, 0, false),
                new State(0, false, true, 0, 0, 0, Verdict.NONE, 0, 0, false),
                new State(1, false, false, 0, 0, 0, Verdict.GOOD, 0, 0b10, false)}) {
            assertThrows(IllegalArgumentException.class, () -> run.restore(bad));
        }
    }
}
