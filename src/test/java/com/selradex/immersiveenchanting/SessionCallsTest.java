/*
 * Checks the server-side calls on BindingSessions against one running ritual: view,
 * pause-following elapsed time, adminAbort and clear. Each part starts its own session through
 * start(). View snapshots are fetched again after every clock change, because each one reports the
 * elapsed time at the moment it was taken.
 */
package com.selradex.immersiveenchanting;

import static com.selradex.immersiveenchanting.Play.game;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selradex.immersiveenchanting.binding.BindingSessions;
import com.selradex.immersiveenchanting.network.BindingPackets.Status;

import net.minecraft.world.inventory.ClickType;

import org.junit.jupiter.api.Test;

class SessionCallsTest {
    private static void start() {
        Play.boot();
        Play.offer(5);
        Play.click(2, ClickType.PICKUP);
    }

    @Test
    void viewPauseAbortAndClearActOnTheRunningSession() {
        start();
        assertTrue(BindingSessions.active(game.player));
        var view = BindingSessions.view(game.player).orElseThrow();
        // Nothing has been acknowledged yet, so the counter starts at -1, as the input validator's
        // does.
        assertEquals(-1, view.acknowledged());
        assertEquals(game.player.f_36096_, view.plan().menu());
        game.advance(300);
        assertEquals(300, BindingSessions.view(game.player).orElseThrow().elapsedMs());
        // While the client is paused, 5000 ms pass but the session's elapsed time stays at 300.
        // After resuming, 100 ms more bring it to 400.
        game.client.setPaused(true);
        game.tick();
        game.advance(5000);
        assertEquals(300, BindingSessions.view(game.player).orElseThrow().elapsedMs(), "the session clock follows the pause");
        game.client.setPaused(false);
        game.tick();
        game.advance(100);
        assertEquals(400, BindingSessions.view(game.player).orElseThrow().elapsedMs());
        // The first abort ends the session and returns true. A second abort finds none and returns
        // false.
        assertTrue(BindingSessions.adminAbort(game.player));
        assertFalse(BindingSessions.adminAbort(game.player));
        game.tick();
        assertEquals(Status.CANCELLED, Play.update().status());
        assertTrue(BindingSessions.view(game.player).isEmpty());
        start();
        // clear() drops every session. The player still gets a "cancelled" update on the next
        // tick.
        BindingSessions.clear();
        game.tick();
        assertEquals("cancelled", Play.update().reason());
        assertFalse(BindingSessions.active(game.player));
    }
}
