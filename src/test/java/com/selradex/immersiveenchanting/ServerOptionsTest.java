package com.selradex.immersiveenchanting;

import static com.selradex.immersiveenchanting.Play.game;
import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

class ServerOptionsTest {
    private static int window(Runnable options) {
        Play.boot();
        options.run();
        game.player.f_36078_ = 5;
        Play.fill(game.openAnvil(), new ItemStack(Items.f_42388_), Play.book(Enchantments.f_44977_, 1));
        Play.click(2, ClickType.PICKUP);
        return Play.run().rules().windowMs();
    }

    @Test
    void theWindowMultiplierAndTheAssistCapShapeTheRitual() {
        assertEquals(180, window(() -> { }));
        assertEquals(90, window(() -> game.config(ModConfig.Type.SERVER, "binding_window_multiplier", 0.5)));
        assertEquals(180, window(() -> {
            game.config(ModConfig.Type.CLIENT, "timing_assist", 1.5);
            game.config(ModConfig.Type.SERVER, "max_client_timing_assist", 1.0);
        }));
    }
}
