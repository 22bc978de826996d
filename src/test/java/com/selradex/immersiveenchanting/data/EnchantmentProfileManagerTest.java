/*
 * Checks that EnchantmentProfileManager.resolve gives UNBREAKING the ember theme with a power
 * floor of 0.8 while MENDING and Enchantments.f_44977_ fall back to DEFAULT, and that the resolved
 * profile reaches a real binding.
 */
package com.selradex.immersiveenchanting.data;

import static com.selradex.immersiveenchanting.Play.game;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.selradex.immersiveenchanting.ImmersiveEnchanting;
import com.selradex.immersiveenchanting.Play;
import com.selradex.immersiveenchanting.client.BindingOverlay;

import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.Test;

class EnchantmentProfileManagerTest {
    @Test
    void aDataPackProfileSetsThemeAndPowerFloorAndABrokenOneIsSkipped() {
        Play.boot();
        assertEquals(new EnchantmentProfileManager.Profile(ImmersiveEnchanting.id("ember"), 0.8),
                EnchantmentProfileManager.resolve(Enchantments.UNBREAKING));
        assertEquals(EnchantmentProfileManager.DEFAULT, EnchantmentProfileManager.resolve(Enchantments.MENDING));
        assertEquals(EnchantmentProfileManager.DEFAULT, EnchantmentProfileManager.resolve(Enchantments.f_44977_));
        game.player.f_36078_ = 5;
        // With the 0.8 floor, a level-1 UNBREAKING book asks for 4 seals, and the client overlay
        // takes the ember theme from the same profile.
        Play.fill(game.openAnvil(), new ItemStack(Items.f_42388_), Play.book(Enchantments.UNBREAKING, 1));
        Play.click(2, ClickType.PICKUP);
        assertEquals(4, Play.run().requiredSeals(), "the floor raises the power to exceptional");
        assertEquals(ImmersiveEnchanting.id("ember"), BindingOverlay.view().theme());
    }
}
