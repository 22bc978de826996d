// Stand-in for Forge's PermissionAPI: asks the installed handler, else the node's default resolver.
package net.minecraftforge.server.permission;

import java.util.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;
import net.minecraftforge.server.permission.handler.IPermissionHandler;
import net.minecraftforge.server.permission.nodes.*;

public final class PermissionAPI {
    private static IPermissionHandler handler;
    private static Set<PermissionNode<?>> nodes = Set.of();

    /** Host, at server start: gathers the nodes. */
    public static void initialize() {
        // Forge also posts a Handler gather event for permission mods, while here a handler comes
        // only through setHandler.
        PermissionGatherEvent.Nodes e = new PermissionGatherEvent.Nodes();
        MinecraftForge.EVENT_BUS.post(e);
        nodes = Set.copyOf(e.getNodes());
    }

    /** Host: a permissions mod's handler, or null. */
    public static void setHandler(IPermissionHandler h) { handler = h; }

    public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node, PermissionDynamicContext<?>... context) {
        if (!nodes.contains(node)) throw new IllegalStateException("Unregistered permission node " + node.getNodeName());
        return handler != null ? handler.getPermission(player, node, context) : node.getDefaultResolver().resolve(player, player.m_20148_(), context);
    }
}
