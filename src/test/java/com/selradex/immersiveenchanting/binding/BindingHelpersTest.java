/*
 * Covers the small binding helpers. SealGlyph validates 16 by 16 line art and picks a seed-stable
 * set with distinct pixels. BindAction accepts one fresh press per release across input sources.
 * BindingClock subtracts paused time. BindingFeedback.cue picks a cue from the phase of a
 * BindingRun. box() draws the test glyphs, so every case shares one picture format.
 */
package com.selradex.immersiveenchanting.binding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class BindingHelpersTest {
    /** An outlined box from (x0, y0) to (x1, y1). */
    private static List<String> box(int x0, int y0, int x1, int y1) {
        List<String> rows = new ArrayList<>();
        for (int y = 0; y < 16; y++) {
            StringBuilder row = new StringBuilder();
            for (int x = 0; x < 16; x++) {
                boolean inside = x >= x0 && x <= x1 && y >= y0 && y <= y1;
                row.append(inside && (x == x0 || x == x1 || y == y0 || y == y1) ? '#' : '.');
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    void sealGlyphsMustBeLegibleSixteenBySixteenLineArt() {
        new SealGlyph("ok", box(0, 0, 8, 8));
        List<String> shortRow = new ArrayList<>(box(0, 0, 8, 8));
        shortRow.set(3, "....");
        List<String> badChar = new ArrayList<>(box(0, 0, 8, 8));
        badChar.set(15, "x...............");
        // Each must be rejected: 15 rows, a 4-character row, an 'x' cell, an outline reaching the
        // bottom row, a 3 by 3 outline and a fully filled grid.
        for (List<String> bad : List.of(box(0, 0, 8, 8).subList(0, 15), shortRow, badChar, box(0, 0, 7, 15),
                box(0, 0, 2, 2), Collections.nCopies(16, "################"))) {
            assertThrows(IllegalArgumentException.class, () -> new SealGlyph("bad", bad));
        }
        // A blank id is rejected even when the pixel art is valid.
        assertThrows(IllegalArgumentException.class, () -> new SealGlyph(" ", box(0, 0, 8, 8)));
    }

    @Test
    void selectDropsDuplicatePixelsAndIsDeterministicBySeed() {
        List<SealGlyph> pool = new ArrayList<>();
        // The six boxes are shifted copies of each other, so their pixels all differ. "copy"
        // repeats g0's pixels exactly.
        for (int i = 0; i < 6; i++) pool.add(new SealGlyph("g" + i, box(i, i / 2, 9 + i, 9 + i / 2)));
        pool.add(new SealGlyph("copy", box(0, 0, 9, 9)));
        // The same pool and seed must give the same five glyphs. Selection keeps g0 and drops the
        // later "copy".
        List<SealGlyph> chosen = SealGlyph.select(pool, 42L, 5);
        assertEquals(chosen, SealGlyph.select(pool, 42L, 5));
        assertEquals(5, new HashSet<>(chosen.stream().map(SealGlyph::pixels).toList()).size());
        assertFalse(chosen.stream().anyMatch(g -> g.id().equals("copy")), "the first of equal pixels is kept");
        // A count of 3 fails when the pool holds only two glyphs. A count of 6 fails even though
        // six distinct glyphs exist, and 0 fails too.
        assertThrows(IllegalArgumentException.class, () -> SealGlyph.select(pool.subList(0, 2), 1L, 3));
        assertThrows(IllegalArgumentException.class, () -> SealGlyph.select(pool, 1L, 6));
        assertThrows(IllegalArgumentException.class, () -> SealGlyph.select(pool, 1L, 0));
    }

    @Test
    void bindActionCountsOneFreshPressPerReleaseAcrossSources() {
        BindAction action = new BindAction();
        // Source 1 makes a fresh press. Its repeat, a press from source 2 and a release from
        // source 2 are all refused, and only source 1's release counts.
        assertTrue(action.press(1, true));
        assertFalse(action.press(1, true), "a repeat of the held key");
        assertFalse(action.press(2, true), "a second source cannot continue the press");
        assertFalse(action.release(2));
        assertTrue(action.release(1));
        // A press made before ready is refused and leaves the action waiting. The release of that
        // spoiled hold is not counted either, and only then does a fresh press succeed.
        assertFalse(action.press(1, false), "pressed before ready");
        assertTrue(action.waitingForRelease());
        assertFalse(action.release(1), "the spoiled hold does not release");
        assertTrue(action.press(1, true));
        // After block(), clearWhenReleased(false) clears the wait even though no release arrived,
        // so the next press succeeds.
        action.block();
        action.clearWhenReleased(false);
        assertFalse(action.waitingForRelease());
        assertTrue(action.press(1, true), "a lost release cannot leave the action stuck");
    }

    @Test
    void bindingClockFreezesWhilePausedAndNeverGainsFromABackwardSource() {
        // The clock starts at 1000. Paused while the source goes to 1500, it stays at 1000, and
        // after resuming a source of 1600 reads 1600 - 500 = 1100.
        long[] source = {1000};
        BindingClock clock = new BindingClock(() -> source[0]);
        clock.pause(true);
        source[0] = 1500;
        assertEquals(1000, clock.now());
        clock.pause(false);
        source[0] = 1600;
        assertEquals(1100, clock.now());
        // Pausing at 1600 and resuming at 1000 would be a pause of -600. It counts as 0, so now is
        // 1000 - 500 = 500.
        clock.pause(true);
        source[0] = 1000;
        clock.pause(false);
        assertEquals(500, clock.now(), "a source running back adds no negative pause");
    }

    @Test
    void cuesFollowThePhaseOfTheRunInPriorityOrder() {
        // One LIGHT seal with a 1200 ms target and a 150 ms window accepts releases 1050 to 1350
        // ms after the press.
        BindingRun run = new BindingRun(new BindingRules(BindingProcess.BOOK_TO_GEAR, BindingTier.LIGHT, 1, List.of(1200), 150));
        // At 100 ms the run is still preparing, and a key already down at that point cues
        // fresh_press. By 600 ms it is ready.
        assertEquals("prepare", BindingFeedback.cue(run, 100, false, false));
        assertEquals("fresh_press", BindingFeedback.cue(run, 100, true, false));
        assertEquals("ready", BindingFeedback.cue(run, 600, false, false));
        run.accept(BindingRun.Edge.PRESS, 600);
        assertEquals("hold", BindingFeedback.cue(run, 1000, false, false));
        // Pressed at 600, the hold has lasted 1100 ms by 1700, inside the window, so the cue says
        // release.
        assertEquals("release", BindingFeedback.cue(run, 1700, false, false));
        // Releasing at 1000 ends a 400 ms hold as early. 450 ms later the run is ready again.
        run.accept(BindingRun.Edge.RELEASE, 1000);
        assertEquals("early", BindingFeedback.cue(run, 1100, false, false));
        assertEquals("ready", BindingFeedback.cue(run, 1450, false, false));
        run.accept(BindingRun.Edge.PRESS, 1450);
        // Pressed at 1450, the key is still down at 2801, which is 1351 ms and one past 1200 +
        // 150, so the hold times out as late.
        run.advance(2801);
        assertEquals("late", BindingFeedback.cue(run, 2900, false, false));
        // The timed-out key is still down at 3300, so the cue asks for a fresh press before a new
        // hold.
        assertEquals("fresh_press", BindingFeedback.cue(run, 3300, false, false), "the timed-out key is still down");
        run.accept(BindingRun.Edge.RELEASE, 3300);
        run.accept(BindingRun.Edge.PRESS, 3300);
        // Pressed at 3300 and released at 4500, the hold lasts exactly 1200 ms and stitches the
        // only seal. The fourth argument then switches the cue from confirming to complete.
        run.accept(BindingRun.Edge.RELEASE, 4500);
        assertEquals("confirming", BindingFeedback.cue(run, 4600, false, false));
        assertEquals("complete", BindingFeedback.cue(run, 4600, false, true));
    }
}
