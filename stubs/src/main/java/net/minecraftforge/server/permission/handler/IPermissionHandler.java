// Stand-in for Forge's IPermissionHandler: a permissions mod's answers.
package net.minecraftforge.server.permission.handler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.permission.nodes.*;

/**
 * Forge's interface also declares getIdentifier, getRegisteredNodes and getOfflinePermission.
 */
public interface IPermissionHandler {
    <T> T getPermission(ServerPlayer player, PermissionNode<T> node, PermissionDynamicContext<?>... context);
}
