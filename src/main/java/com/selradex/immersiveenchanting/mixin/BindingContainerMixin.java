/*
 * Routes every click by a server player on any container menu through BindingSessions.blockClick
 * before vanilla handles it.
 */
package com.selradex.immersiveenchanting.mixin;

import com.selradex.immersiveenchanting.binding.BindingSessions;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public abstract class BindingContainerMixin {
    @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
    private void immersiveenchanting$guardClick(int slot, int button, ClickType type, Player player, CallbackInfo ci) {
        // A true result cancels the click outright, so none of vanilla's slot handling runs for
        // it; clicks by non-server players pass untouched.
        if (player instanceof ServerPlayer sp
                && BindingSessions.blockClick(sp, (AbstractContainerMenu) (Object) this, slot, button, type)) ci.cancel();
    }

}
