/*
 * Mixin accessor interface: casting an AnvilMenu to it lets other code read the menu's itemName
 * field directly.
 */
package com.selradex.immersiveenchanting.mixin;

import net.minecraft.world.inventory.AnvilMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes {@link AnvilMenu}'s {@code itemName} field. */
@Mixin(AnvilMenu.class)
public interface AnvilMenuAccessor {

    @Accessor("itemName")
    String immersiveenchanting$getItemName();
}
