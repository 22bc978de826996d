/*
 * Declares the ritual bypass permission node. Its default resolver returns false for every player,
 * so only a permission handler can grant it; the entry point registers it with Forge.
 */
package com.selradex.immersiveenchanting.enchanting;

import com.selradex.immersiveenchanting.ImmersiveEnchanting;

import net.minecraftforge.server.permission.nodes.PermissionNode;
import net.minecraftforge.server.permission.nodes.PermissionTypes;

public final class Permissions {
    /** Lets a player take binding results without the ritual, when the server allows it. Off by default. */
    public static final PermissionNode<Boolean> BYPASS_RITUAL = new PermissionNode<>(ImmersiveEnchanting.MODID,
            "bypass_ritual", PermissionTypes.BOOLEAN, (player, uuid, context) -> false);

    private Permissions() {}
}
