// Stand-in for Forge's PermissionGatherEvent: only Nodes, which collects the permission nodes.
package net.minecraftforge.server.permission.events;

import java.util.*;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.server.permission.nodes.PermissionNode;

public class PermissionGatherEvent extends Event {
    public static class Nodes extends PermissionGatherEvent {
        private final List<PermissionNode<?>> nodes = new ArrayList<>();

        /**
         * Keeps duplicate nodes, unlike Forge, which rejects a repeated node.
         */
        public void addNodes(PermissionNode<?>... add) { nodes.addAll(List.of(add)); }
        public List<PermissionNode<?>> getNodes() { return nodes; }
    }
}
