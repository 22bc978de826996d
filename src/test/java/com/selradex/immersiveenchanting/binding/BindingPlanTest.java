/*
 * Checks that BindingPlan.capture throws IllegalStateException when a binding cannot proceed, and
 * that a captured plan's matches turns false after any one of several changes to the player, the
 * menu or the world. The anvil helper boots again and prepares a fresh offer each time, so every
 * change is tested on its own new plan.
 */
package com.selradex.immersiveenchanting.binding;

import static com.selradex.immersiveenchanting.Play.game;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selradex.immersiveenchanting.Play;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.Test;

class BindingPlanTest {
    private static AnvilMenu anvil() {
        Play.boot();
        return Play.offer(5);
    }

    @Test
    void captureRefusesWhatCannotProceedAndAPlanStopsMatchingOnEveryChangeItWatches() {
        AnvilMenu refused = anvil();
        game.player.f_36078_ = 0;
        // Each refusal isolates one cause: levels go back to 5 before the cursor check, and the
        // cursor is emptied before slot 1 is cleared.
        assertThrows(IllegalStateException.class, () -> BindingPlan.capture(game.player, refused, 1.0), "unaffordable");
        game.player.f_36078_ = 5;
        refused.setCarried(new ItemStack(Items.f_42517_));
        assertThrows(IllegalStateException.class, () -> BindingPlan.capture(game.player, refused, 1.0), "cursor");
        refused.setCarried(ItemStack.f_41583_);
        refused.m_38853_(1).set(ItemStack.f_41583_);
        assertThrows(IllegalStateException.class, () -> BindingPlan.capture(game.player, refused, 1.0), "no binding");
        // LinkedHashMap keeps insertion order, so the changes run, and a failure is reported by
        // its key, in a fixed order.
        Map<String, Consumer<AnvilMenu>> changes = new LinkedHashMap<>();
        changes.put("levels", menu -> game.player.f_36078_ = 0);
        changes.put("cursor", menu -> menu.setCarried(new ItemStack(Items.f_42517_)));
        changes.put("creative", menu -> game.player.m_150110_().f_35937_ = true);
        changes.put("spectator", menu -> game.player.spectator = true);
        changes.put("rename", menu -> menu.setItemName("Edge"));
        changes.put("slot", menu -> menu.m_38853_(1).set(Play.book(Enchantments.f_44977_, 2)));
        changes.put("menu", menu -> game.openGrindstone());
        changes.put("removed", menu -> game.player.remove());
        changes.put("unloaded", menu -> game.server.overworld().unload(new BlockPos(0, 64, 0)));
        for (var change : changes.entrySet()) {
            AnvilMenu menu = anvil();
            BindingPlan plan = BindingPlan.capture(game.player, menu, 1.0);
            // matches must hold right after capture, so the false result below can come only from
            // the one change applied.
            assertTrue(plan.matches(game.player), change.getKey());
            change.getValue().accept(menu);
            assertFalse(plan.matches(game.player), change.getKey());
            game.logout(); // the next capture starts with a fresh player
        }
    }
}
