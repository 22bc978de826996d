/*
 * Checks that with apotheosis 7.5.0 a scrap tome gets no ritual, so the anvil result goes straight
 * to the cursor, and that ApotheosisTomes.supportedVersion accepts only versions in the 7.4 line.
 */
package com.selradex.immersiveenchanting.compat.apotheosis;

import static com.selradex.immersiveenchanting.Play.game;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selradex.immersiveenchanting.Play;

import dev.shadowsoffire.apotheosis.Apotheosis;

import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

class ApotheosisUnsupportedTest {
    @Test
    void anotherVersionLeavesTomesNativeAndOnlySevenFourIsSupported() {
        Play.boot("apotheosis", "7.5.0");
        game.player.f_36078_ = 10;
        Play.fill(game.openAnvil(), Play.enchanted(Items.f_42388_, Enchantments.f_44977_, 3), new ItemStack(Apotheosis.SCRAP_TOME));
        Play.click(2, ClickType.PICKUP);
        assertNull(Play.run(), "no ritual for the tome");
        assertTrue(game.player.f_36096_.m_142621_().m_150930_(Items.f_42690_));
        // Every version is added and checked in turn: 7.4, 7.4.0 and 7.4.9 pass, while 7.3.9, 7.5
        // and 8.0.0 fail.
        for (String version : new String[] {"7.4", "7.4.0", "7.4.9"}) {
            ModList.get().add("apotheosis", version);
            assertTrue(ApotheosisTomes.supportedVersion(), version);
        }
        for (String version : new String[] {"7.3.9", "7.5", "8.0.0"}) {
            ModList.get().add("apotheosis", version);
            assertFalse(ApotheosisTomes.supportedVersion(), version);
        }
    }
}
