/*
 * Runs with apotheosis 7.4.2 and easymagic 8.0.0 present and checks that both compat adapters
 * register, that Apotheosis level caps and treasure flags reach BindingMetadata, and that an
 * extraction tome in the anvil becomes a TOME_EXTRACTION ritual. The extraction helper fills an
 * anvil with an enchanted Items.f_42388_ and the tome; clicking result slot 2 starts the ritual.
 * Each test gets its own boot and 10 levels.
 */
package com.selradex.immersiveenchanting.compat.apotheosis;

import static com.selradex.immersiveenchanting.Play.game;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selradex.immersiveenchanting.Play;
import com.selradex.immersiveenchanting.api.ImmersiveEnchantingApi;
import com.selradex.immersiveenchanting.binding.BindingMetadata;
import com.selradex.immersiveenchanting.binding.BindingProcess;
import com.selradex.immersiveenchanting.compat.easymagic.EasyMagicAdapter;
import com.selradex.immersiveenchanting.network.BindingPackets.Status;

import dev.shadowsoffire.apotheosis.Apotheosis;
import dev.shadowsoffire.apotheosis.ench.asm.EnchHooks;

import java.util.Map;

import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ApotheosisCompatTest {
    @BeforeEach
    void boot() {
        Play.boot("apotheosis", "7.4.2", "easymagic", "8.0.0");
        game.player.f_36078_ = 10;
    }

    private static AnvilMenu extraction() {
        return Play.fill(game.openAnvil(), Play.enchanted(Items.f_42388_, Enchantments.f_44977_, 3), new ItemStack(Apotheosis.EXTRACTION_TOME));
    }

    @Test
    void apotheosisSuppliesLevelCapsAndTreasureAndItsExtractionTomeIsARitual() {
        assertTrue(ImmersiveEnchantingApi.adapters().stream().anyMatch(ApotheosisAdapter.class::isInstance));
        EnchHooks.setMaxLevel(Enchantments.f_44977_, 10);
        EnchHooks.setTreasure(Enchantments.f_44977_, true);
        // The entry is taken while the hooks are raised and EnchHooks.reset runs before the
        // asserts, so the raised cap does not reach other tests.
        var entry = BindingMetadata.entries(Map.of(Enchantments.f_44977_, 5)).get(0);
        EnchHooks.reset();
        assertEquals(10, entry.maxLevel());
        assertEquals(Boolean.TRUE, entry.treasure());
        AnvilMenu anvil = extraction();
        Play.click(2, ClickType.PICKUP);
        assertEquals(BindingProcess.TOME_EXTRACTION, Play.run().rules().process());
        // Stitching seal 0 is enough for the update to report COMPLETE.
        Play.stitch(0);
        assertEquals(Status.COMPLETE, Play.update().status());
        ItemStack book = game.player.f_36096_.m_142621_();
        // The cursor gets a book with exactly the level-3 enchantment, the Items.f_42388_ goes
        // back to the inventory, and the tome slot is emptied.
        assertEquals(Map.of(Enchantments.f_44977_, 3), EnchantedBookItem.m_41163_(book));
        assertEquals(1, game.player.m_150109_().count(Items.f_42388_), "the extraction tome leaves the sword");
        assertTrue(anvil.m_38853_(1).m_7993_().m_41619_(), "the tome is used");
    }

    @Test
    void anExtractionWithNoRoomForTheSwordEnds() {
        extraction();
        Play.click(2, ClickType.PICKUP);
        // All 36 inventory slots are filled after the ritual starts, leaving nowhere to return the
        // first-slot item; two ticks later the session is cancelled with reason inventory and
        // nothing is put on the cursor.
        for (int i = 0; i < 36; i++) game.player.m_150109_().setItem(i, new ItemStack(Items.f_42517_, 64));
        game.ticks(2);
        assertEquals(Status.CANCELLED, Play.update().status());
        assertEquals("inventory", Play.update().reason());
        assertTrue(game.player.f_36096_.m_142621_().m_41619_());
    }

    @Test
    void easyMagicRegistersItsAdapter() {
        assertTrue(ImmersiveEnchantingApi.adapters().stream().anyMatch(EasyMagicAdapter.class::isInstance));
    }
}
