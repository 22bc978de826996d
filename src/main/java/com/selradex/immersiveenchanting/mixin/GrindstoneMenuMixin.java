/*
 * Gives the grindstone menu the same binding hooks as the anvil and item-combiner mixins. A
 * revision counter is bumped on each createResult and read through BindingMenuState. Quick moves
 * by a server player are refused while BindingSessions locks the menu or blocks the result pickup,
 * and BindingSessions is told when the menu is removed.
 */
package com.selradex.immersiveenchanting.mixin;

import com.selradex.immersiveenchanting.binding.BindingMenuState;
import com.selradex.immersiveenchanting.binding.BindingOperation;
import com.selradex.immersiveenchanting.binding.BindingSessions;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(GrindstoneMenu.class)
public abstract class GrindstoneMenuMixin implements BindingMenuState {
    /**
     * Per-menu count of createResult calls, starting at 0; compare two readings to detect a
     * recompute.
     */
    @Unique
    private long immersiveenchanting$revision;

    @Override
    public long immersiveenchanting$bindingRevision() {
        return immersiveenchanting$revision;
    }

    @Inject(method = "createResult", at = @At("HEAD"))
    private void immersiveenchanting$revision(CallbackInfo ci) {
        immersiveenchanting$revision++;
    }

    @Inject(method = "quickMoveStack", at = @At("HEAD"), cancellable = true)
    private void immersiveenchanting$guardQuickMove(Player player, int index, CallbackInfoReturnable<ItemStack> cir) {
        AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
        // Because && binds tighter than ||, a locked menu refuses all quick moves; otherwise only
        // a move from BindingOperation.RESULT_SLOT that blockPickup rejects is refused, and a
        // refused move returns ItemStack.f_41583_.
        if (player instanceof ServerPlayer sp
                && (BindingSessions.locked(sp, menu)
                || index == BindingOperation.RESULT_SLOT && BindingSessions.blockPickup(sp, menu))) {
            cir.setReturnValue(ItemStack.f_41583_);
        }
    }

    @Inject(method = "removed", at = @At("HEAD"))
    private void immersiveenchanting$removed(Player player, CallbackInfo ci) {
        // Runs at the head, before vanilla's own removal logic for the grindstone.
        if (player instanceof ServerPlayer sp) BindingSessions.removed(sp, (AbstractContainerMenu) (Object) this);
    }

}
