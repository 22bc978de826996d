/*
 * Covers the ways a book-to-gear ritual can end short of success. First it plays early, late and
 * interrupted holds and expects each to be a miss whose seal is retried until stitching completes.
 * Then it triggers each cancelling event and checks the reported reason and that no item or level
 * moved. Every case calls start(), which boots afresh, offers a one-seal ritual at 5 levels and
 * clicks the output.
 */
package com.selradex.immersiveenchanting;

import static com.selradex.immersiveenchanting.Play.game;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selradex.immersiveenchanting.binding.BindingRun.Verdict;
import com.selradex.immersiveenchanting.binding.BindingSessions;
import com.selradex.immersiveenchanting.network.BindingPackets.Status;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class RitualEndsTest {
    /** Boots afresh and starts a one-seal book-to-gear ritual. */
    private static AnvilMenu start() {
        Play.boot();
        AnvilMenu anvil = Play.offer(5);
        Play.click(2, ClickType.PICKUP);
        return anvil;
    }

    @Test
    void earlyLateAndUnfocusedHoldsAreMissesAndTheSealIsRetried() {
        start();
        int target = Play.run().targetMs(), window = Play.run().rules().windowMs();
        // Releasing 50 ms before the early edge of the window must be TOO_EARLY. With a window of
        // 180 and a target of 1200, the hold lasts 970 ms.
        Play.seal(target - window - 50);
        assertEquals(Verdict.TOO_EARLY, Play.update().state().verdict());
        // Releasing 50 ms past the late edge must be TOO_LATE. With the same numbers, the hold
        // lasts 1430 ms.
        Play.seal(target + window + 50);
        assertEquals(Verdict.TOO_LATE, Play.update().state().verdict());
        // Three steps follow: wait 500 ms, press again, then drop window focus while the key is
        // down. Losing focus ends the hold as INTERRUPTED.
        game.advance(500);
        game.client.keyPress(GLFW.GLFW_KEY_SPACE);
        game.tick();
        game.client.setFocused(false);
        game.ticks(2);
        assertEquals(Verdict.INTERRUPTED, Play.update().state().verdict());
        game.client.setFocused(true);
        // After three misses no seal has been counted, since a miss only retries the same seal.
        assertEquals(0, Play.update().state().seals());
        Play.stitch(0);
        assertEquals(Status.COMPLETE, Play.update().status());
        // The three misses are the early, late and interrupted holds. The exact holds from
        // stitch() add none.
        assertEquals(3, Play.run().misses());
        assertTrue(game.player.f_36096_.m_142621_().m_150930_(Items.f_42388_));
    }

    @Test
    void everyEndCancelsWithItsReasonAndTransfersNothing() {
        Map<String, Runnable> ends = new LinkedHashMap<>();
        ends.put("cancelled", () -> game.client.keyPress(GLFW.GLFW_KEY_ESCAPE));
        ends.put("changed", () -> ((AnvilMenu) game.player.f_36096_).m_38853_(1).set(Play.book(Enchantments.f_44977_, 2)));
        // Waiting 60 001 ms, just over a minute, with no input must end the run as idle.
        ends.put("idle", () -> Util.advance(60_001));
        // The trailing space keeps this key distinct from the slot-change key in the map. Trimming
        // it at the reason check means a reload must also report "changed".
        ends.put("changed ", () -> game.reload());
        for (var end : ends.entrySet()) {
            AnvilMenu anvil = start();
            end.getValue().run();
            game.ticks(2);
            assertEquals(Status.CANCELLED, Play.update().status(), end.getKey());
            assertEquals(end.getKey().trim(), Play.update().reason());
            assertTrue(game.player.f_36096_.m_142621_().m_41619_());
            assertTrue(anvil.m_38853_(0).m_7993_().m_150930_(Items.f_42388_));
            // The 5 levels set by offer(5) must still be there, so no cost is charged on a cancel.
            assertEquals(5, game.player.f_36078_);
        }
        start();
        // Closing the menu is not in the loop because it also removes the overlay. It reports
        // "cancelled", and afterwards Play.run() is null.
        game.closeMenu();
        game.tick();
        assertEquals("cancelled", Play.update().reason());
        assertNull(Play.run(), "closing the screen ends the overlay");
        start();
        // On logout no session may remain, and the item from slot 0 must come back as exactly one
        // Items.f_42388_ in the inventory.
        game.logout();
        assertFalse(BindingSessions.active(game.player));
        assertEquals(1, game.player.m_150109_().count(Items.f_42388_), "the inputs went back to the player");
        assertEquals(5, game.player.f_36078_);
    }
}
