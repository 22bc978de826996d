/*
 * Checks that taking the grindstone's output starts the unbinding ritual instead of handing the
 * stack over, and that only finishing every seal releases it. The test fills slot 0 with an
 * Items.f_42388_ carrying Enchantments.f_44977_ at level 4 and leaves slot 1 empty. It then checks
 * the process kind and that its glyph does not expand. The input must stay in slot 0 until the
 * seals are stitched. Afterwards the carried stack must be the same item, fail m_41793_, and leave
 * slot 0 empty.
 */
package com.selradex.immersiveenchanting;

import static com.selradex.immersiveenchanting.Play.game;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selradex.immersiveenchanting.binding.BindingProcess;
import com.selradex.immersiveenchanting.network.BindingPackets.Status;

import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.Test;

class GrindstoneRitualTest {
    @Test
    void unbindingRitualStripsTheItemOnlyOnceStitched() {
        Play.boot();
        GrindstoneMenu grindstone = Play.fill(game.openGrindstone(), Play.enchanted(Items.f_42388_, Enchantments.f_44977_, 4), ItemStack.f_41583_);
        // The screen click on output slot 2 is what opens the overlay that Play.run() reads next.
        Play.click(2, ClickType.PICKUP);
        assertEquals(BindingProcess.GRINDSTONE_UNBINDING, Play.run().rules().process());
        assertFalse(Play.run().rules().process().expanding(), "the unbinding glyph shrinks");
        assertTrue(grindstone.m_38853_(0).m_7993_().m_41793_(), "nothing is taken before the ritual");
        // An offset of 0 releases each seal exactly at its target hold, so the run completes
        // without misses.
        Play.stitch(0);
        assertEquals(Status.COMPLETE, Play.update().status());
        ItemStack taken = game.player.f_36096_.m_142621_();
        assertTrue(taken.m_150930_(Items.f_42388_) && !taken.m_41793_());
        assertTrue(grindstone.m_38853_(0).m_7993_().m_41619_());
    }
}
