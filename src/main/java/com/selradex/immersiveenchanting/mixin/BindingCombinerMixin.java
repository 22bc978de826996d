/*
 * Server-side guards on ItemCombinerMenu. Shift-click moves are refused while BindingSessions
 * reports the menu locked or the result pickup blocked, and BindingSessions is told when the menu
 * is removed.
 */
package com.selradex.immersiveenchanting.mixin;

import com.selradex.immersiveenchanting.binding.BindingOperation;
import com.selradex.immersiveenchanting.binding.BindingSessions;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemCombinerMenu.class)
public abstract class BindingCombinerMixin {
    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true)
    private void immersiveenchanting$guardQuickMove(Player player, int index, CallbackInfoReturnable<ItemStack> cir) {
        // Since && binds tighter than ||, a locked menu refuses every quick move, while an
        // unlocked one refuses only a move from BindingOperation.RESULT_SLOT that blockPickup
        // rejects; a refused move returns ItemStack.f_41583_ without vanilla running.
        if (player instanceof ServerPlayer sp
                && (BindingSessions.locked(sp, (AbstractContainerMenu) (Object) this)
                || index == BindingOperation.RESULT_SLOT && BindingSessions.blockPickup(sp, (AbstractContainerMenu) (Object) this))) {
            cir.setReturnValue(ItemStack.f_41583_);
        }
    }

    @Inject(method = "removed", at = @At("HEAD"))
    private void immersiveenchanting$removed(Player player, CallbackInfo ci) {
        // Called at the head, before vanilla handles the removed menu.
        if (player instanceof ServerPlayer sp) BindingSessions.removed(sp, (AbstractContainerMenu) (Object) this);
    }

}
