/*
 * Runs anvil stitching and advancement awards through the Play helper. One test stitches an item
 * twice, first with imperfect and then with perfect timing, and checks the taken item, the level
 * cost, the emptied inputs and the advancements. The other test awards advancements by hand,
 * including a repeat and an unknown name.
 */
package com.selradex.immersiveenchanting;

import static com.selradex.immersiveenchanting.Play.game;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selradex.immersiveenchanting.advancement.ModAdvancements;
import com.selradex.immersiveenchanting.network.BindingPackets.Status;

import java.util.Map;

import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AnvilRitualTest {
    @BeforeEach
    void boot() {
        Play.boot();
    }

    @Test
    void stitchingEverySealTakesTheResultAndOnlyAnAllPerfectRunGrantsPerfectBinding() {
        // Five before and four after, so the stitch costs exactly one.
        game.player.f_36078_ = 5;
        AnvilMenu anvil = Play.fill(game.openAnvil(), Play.enchanted(Items.f_42388_, Enchantments.f_44977_, 2),
                Play.book(Enchantments.f_44977_, 3));
        Play.click(2, ClickType.PICKUP);
        assertTrue(game.player.f_36096_.m_142621_().m_41619_(), "nothing is taken before the ritual");
        // The item at level 2 plus a book at level 3 asks for two seals, and the taken item ends
        // at level 3.
        assertEquals(2, Play.run().requiredSeals());
        // stitch(100) completes every seal but they count as good, not perfect; stitch(0) on the
        // second run gives the perfect result.
        Play.stitch(100);
        assertEquals(Status.COMPLETE, Play.update().status());
        ItemStack taken = game.player.f_36096_.m_142621_();
        assertTrue(taken.m_150930_(Items.f_42388_));
        assertEquals(Map.of(Enchantments.f_44977_, 3), EnchantmentHelper.m_44831_(taken));
        assertEquals(4, game.player.f_36078_);
        assertTrue(anvil.m_38853_(0).m_7993_().m_41619_() && anvil.m_38853_(1).m_7993_().m_41619_());
        assertTrue(Play.advancement("root") && Play.advancement("first_binding"));
        assertFalse(Play.advancement("perfect_binding"), "good seals are not perfect");

        // Booted again with a new offer, so the second run stands on its own.
        Play.boot();
        Play.offer(5);
        Play.click(2, ClickType.PICKUP);
        Play.stitch(0);
        assertTrue(Play.advancement("perfect_binding"));
    }

    @Test
    void awardGrantsTheRootAndTheNamedAdvancementOnce() {
        game.logout();
        Play.boot(); // a new player, with no advancement yet
        ModAdvancements.award(game.player, ModAdvancements.FIRST_BINDING);
        assertTrue(Play.advancement("root") && Play.advancement("first_binding"));
        assertFalse(Play.advancement("perfect_binding"));
        // Awarding again and naming an unknown advancement must not throw or undo progress, as the
        // checks below show.
        ModAdvancements.award(game.player, ModAdvancements.FIRST_BINDING);
        ModAdvancements.award(game.player, "unknown");
        var first = game.server.m_129889_().m_136041_(ImmersiveEnchanting.id("first_binding"));
        assertNotNull(first);
        assertTrue(game.player.m_8960_().m_135996_(first).m_8193_());
    }
}
