/*
 * Adds binding hooks to the anvil menu. A per-menu revision counter is bumped whenever the result
 * is recomputed and is exposed through BindingMenuState. Two server-side guards let
 * BindingSessions veto taking the result item.
 */
package com.selradex.immersiveenchanting.mixin;

import com.selradex.immersiveenchanting.binding.BindingMenuState;
import com.selradex.immersiveenchanting.binding.BindingSessions;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AnvilMenu.class)
public abstract class AnvilMenuMixin implements BindingMenuState {
    /**
     * Starts at 0 for each menu and only ever grows; it is a long, so it cannot wrap in practice.
     */
    @Unique
    private long immersiveenchanting$revision;

    @Override
    public long immersiveenchanting$bindingRevision() {
        return immersiveenchanting$revision;
    }

    /**
     * Runs before vanilla recomputes the output, so comparing two readings of the revision tells
     * whether createResult ran in between.
     */
    @Inject(method = "createResult", at = @At("HEAD"))
    private void immersiveenchanting$revision(CallbackInfo ci) {
        immersiveenchanting$revision++;
    }

    /**
     * Client-side players are never blocked here; for a server player, a true blockPickup forces
     * mayPickup to return false.
     */
    @Inject(method = "mayPickup", at = @At("HEAD"), cancellable = true)
    private void immersiveenchanting$guardPickup(Player player, boolean hasStack, CallbackInfoReturnable<Boolean> cir) {
        if (player instanceof ServerPlayer sp && BindingSessions.blockPickup(sp, (AbstractContainerMenu) (Object) this)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "onTake", at = @At("HEAD"), cancellable = true)
    private void immersiveenchanting$guardTake(Player player, ItemStack stack, CallbackInfo ci) {
        if (player instanceof ServerPlayer sp && BindingSessions.blockTake(sp, (AbstractContainerMenu) (Object) this)) {
            ci.cancel();
        }
    }

}
