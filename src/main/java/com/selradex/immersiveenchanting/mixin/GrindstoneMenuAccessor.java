/*
 * Mixin accessor interface: casting a GrindstoneMenu to it exposes the menu's access field, a
 * ContainerLevelAccess, to other code.
 */
package com.selradex.immersiveenchanting.mixin;

import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.GrindstoneMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GrindstoneMenu.class)
public interface GrindstoneMenuAccessor {
    @Accessor("access")
    ContainerLevelAccess immersiveenchanting$getAccess();
}
