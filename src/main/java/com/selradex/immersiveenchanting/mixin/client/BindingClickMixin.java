/*
 * Lets the client-side binding overlay swallow inventory clicks before the game mode processes
 * them.
 */
package com.selradex.immersiveenchanting.mixin.client;

import com.selradex.immersiveenchanting.client.BindingOverlay;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Client-side suppression of inventory clicks that the binding overlay intercepts. */
@Mixin(MultiPlayerGameMode.class)
public abstract class BindingClickMixin {
    @Inject(method = "handleInventoryMouseClick", at = @At("HEAD"), cancellable = true)
    private void immersiveenchanting$binding(int containerId, int slotId, int button, ClickType clickType,
                                Player player, CallbackInfo ci) {
        // Cancelling at the head skips all of vanilla's handling for that click whenever
        // BindingOverlay.intercept claims the container id and slot id; other clicks proceed
        // normally.
        if (BindingOverlay.intercept(containerId, slotId)) ci.cancel();
    }
}
