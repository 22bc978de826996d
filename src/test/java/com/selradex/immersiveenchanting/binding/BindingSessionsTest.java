/*
 * Exercises BindingSessions on the server side: when a Start request is rejected and with which
 * reason, how input from another session or out of order is treated, and which clicks, pickups and
 * takes the guards refuse. The start helper clears the NetworkRegistry log so Play.update reads
 * the reply to that request alone, and game.advance moves the clock past the 250 ms throttle
 * between attempts. Play.click on result slot 2 is what opens a session in these tests.
 */
package com.selradex.immersiveenchanting.binding;

import static com.selradex.immersiveenchanting.Play.game;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selradex.immersiveenchanting.Play;
import com.selradex.immersiveenchanting.network.BindingPackets;
import com.selradex.immersiveenchanting.network.BindingPackets.Status;

import java.util.UUID;

import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.network.NetworkRegistry;

import org.junit.jupiter.api.Test;

class BindingSessionsTest {
    private static AnvilMenu anvil() {
        Play.boot();
        return Play.offer(5);
    }

    /** Sends Start as the server receives it and returns the reason of its rejection. */
    private static String start(AnvilMenu menu, int container, int revision) {
        // Clearing the log first keeps an earlier reply from being read as this request's status.
        NetworkRegistry.log().clear();
        BindingSessions.start(game.player, new BindingPackets.Start(UUID.randomUUID(), container, revision, 1F));
        game.tick();
        assertEquals(Status.REJECTED, Play.update().status());
        return Play.update().reason();
    }

    @Test
    void startIsRefusedWhenThrottledBusyChangedOrTheCursorIsFull() {
        AnvilMenu menu = anvil();
        // A container id one past the menu's own is reported as changed.
        assertEquals("changed", start(menu, menu.f_38840_ + 1, menu.m_182424_()));
        // The rejected start just above still counts for the throttle, so this one at the same
        // moment is refused with an empty reason.
        assertEquals("", start(menu, menu.f_38840_, menu.m_182424_()), "a second start within 250 ms");
        game.advance(250);
        assertEquals("changed", start(menu, menu.f_38840_, menu.m_182424_() + 1));
        game.advance(250);
        menu.setCarried(new ItemStack(Items.f_42517_));
        assertEquals("cursor", start(menu, menu.f_38840_, menu.m_182424_()));
        menu.setCarried(ItemStack.f_41583_);
        game.advance(250);
        game.player.f_36078_ = 0;
        // A player who cannot pay gets the same changed reason as a stale menu, not a reason of
        // its own.
        assertEquals("changed", start(menu, menu.f_38840_, menu.m_182424_()), "unaffordable");
        game.player.f_36078_ = 5;
        game.advance(250);
        Play.click(2, ClickType.PICKUP);
        assertTrue(BindingSessions.active(game.player));
        game.advance(250);
        // While a session runs, a new start is refused as busy even after the throttle has passed.
        assertEquals("busy", start(menu, menu.f_38840_, menu.m_182424_()));
    }

    @Test
    void strayInputIsIgnoredAndInputOutOfOrderEndsTheSession() {
        anvil();
        Play.click(2, ClickType.PICKUP);
        UUID session = BindingSessions.view(game.player).orElseThrow().id();
        game.advance(600);
        // After the 600 ms preparation, an input carrying an unknown session id is dropped and the
        // session keeps running.
        BindingSessions.input(game.player, new BindingPackets.Input(UUID.randomUUID(), 0, 600, BindingRun.Edge.PRESS));
        assertTrue(BindingSessions.active(game.player));
        // The right session id with input number 1 before any input 0 ends the session, and the
        // update sent on the next tick gives the reason input.
        BindingSessions.input(game.player, new BindingPackets.Input(session, 1, 600, BindingRun.Edge.PRESS));
        game.tick();
        assertFalse(BindingSessions.active(game.player));
        assertEquals("input", Play.update().reason());
    }

    @Test
    void guardsRefuseTheResultOnlyWhileABindingIsRequired() {
        AnvilMenu menu = anvil();
        menu.setCarried(new ItemStack(Items.f_42388_));
        // With an item on the cursor, PICKUP_ALL on slot 5 is refused because collecting could
        // pull the result, while a plain PICKUP there is allowed.
        assertTrue(BindingSessions.blockClick(game.player, menu, 5, 0, ClickType.PICKUP_ALL), "collecting could pull the result");
        assertFalse(BindingSessions.blockClick(game.player, menu, 5, 0, ClickType.PICKUP));
        assertTrue(BindingSessions.blockPickup(game.player, menu));
        assertFalse(BindingSessions.blockClick(game.player, game.player.inventoryMenu, 2, 0, ClickType.PICKUP));
        menu.setCarried(ItemStack.f_41583_);
        menu.m_38853_(1).set(ItemStack.f_41583_);
        // Emptying slot 1 removes the binding, so the result click goes through.
        assertFalse(BindingSessions.blockClick(game.player, menu, 2, 0, ClickType.PICKUP), "nothing to bind");
        menu.m_38853_(1).set(Play.book(Enchantments.f_44977_, 1));
        Play.click(2, ClickType.PICKUP);
        // Once a session runs, clicks are refused in any menu, including the player's own
        // inventory.
        assertTrue(BindingSessions.blockClick(game.player, game.player.inventoryMenu, 5, 0, ClickType.PICKUP), "every click during a session");
        assertTrue(BindingSessions.blockTake(game.player, menu), "no take without the commit's permit");
        // Shift-moving the result is refused as well, so slot 2 keeps its stack.
        menu.quickMoveStack(game.player, 2);
        assertFalse(menu.m_38853_(2).m_7993_().m_41619_(), "no shift-move in the locked menu");
    }
}
