/*
 * Adds server-side binding guards to the grindstone's result slot, checking with BindingSessions
 * before the slot can be picked from or its take logic runs.
 */
package com.selradex.immersiveenchanting.mixin;

import com.selradex.immersiveenchanting.binding.BindingSessions;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Guards Grindstone's anonymous result slot ({@code GrindstoneMenu$4}). */
@Mixin(targets = "net.minecraft.world.inventory.GrindstoneMenu$4")
public abstract class GrindstoneResultSlotMixin extends Slot {

    /**
     * Needed only so the class compiles as a subclass of Slot.
     */
    private GrindstoneResultSlotMixin(Container container, int index, int x, int y) {
        super(container, index, x, y);
    }

    @Override
    public boolean m_8010_(Player player) {
        // BindingSessions is consulted only when f_38839_ of the player's f_36096_ contains this
        // slot; otherwise, or when not blocked, the superclass decides.
        if (player instanceof ServerPlayer sp && (sp.f_36096_.f_38839_.contains(this)
                        && BindingSessions.blockPickup(sp, sp.f_36096_))) return false;
        return super.m_8010_(player);
    }

    @Inject(method = "onTake", at = @At("HEAD"), cancellable = true)
    private void immersiveenchanting$guardTake(Player player, ItemStack stack, CallbackInfo ci) {
        // Uses the same membership check; a block cancels onTake before vanilla runs.
        if (player instanceof ServerPlayer sp && (sp.f_36096_.f_38839_.contains(this)
                && BindingSessions.blockTake(sp, sp.f_36096_))) ci.cancel();
    }
}
