/*
 * Mixin accessor interface: casting an ItemCombinerMenu to it exposes the menu's access field, a
 * ContainerLevelAccess, to other code.
 */
package com.selradex.immersiveenchanting.mixin;

import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.ItemCombinerMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemCombinerMenu.class)
public interface ItemCombinerMenuAccessor {
    @Accessor("access")
    ContainerLevelAccess immersiveenchanting$getAccess();
}
