/*
 * Checks how server options shape the seal window a one-seal anvil ritual gets. window() boots
 * afresh, applies the given options, offers the ritual at 5 levels and clicks the output. It then
 * reads windowMs from the running overlay. The default is 180, a server multiplier of 0.5 halves
 * it to 90, and the server cap on client assist overrides a larger client request.
 */
package com.selradex.immersiveenchanting;

import static com.selradex.immersiveenchanting.Play.game;
import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.world.inventory.ClickType;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

class ServerOptionsTest {
    private static int window(Runnable options) {
        Play.boot();
        options.run();
        Play.offer(5);
        Play.click(2, ClickType.PICKUP);
        return Play.run().rules().windowMs();
    }

    @Test
    void theWindowMultiplierAndTheAssistCapShapeTheRitual() {
        assertEquals(180, window(() -> { }));
        assertEquals(90, window(() -> game.config(ModConfig.Type.SERVER, "binding_window_multiplier", 0.5)));
        // The client asks for an assist of 1.5, but the server caps it at 1.0. The window
        // therefore stays at the default 180.
        assertEquals(180, window(() -> {
            game.config(ModConfig.Type.CLIENT, "timing_assist", 1.5);
            game.config(ModConfig.Type.SERVER, "max_client_timing_assist", 1.0);
        }));
    }
}
