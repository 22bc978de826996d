// Stand-in for Forge's PermissionNode: a named, typed permission with a default resolver.
package net.minecraftforge.server.permission.nodes;

public class PermissionNode<T> {
    private final String name;
    private final PermissionType<T> type;
    private final PermissionResolver<T> resolver;

    /**
     * The keys are ignored here, while Forge stores them on the node.
     */
    public PermissionNode(String modid, String name, PermissionType<T> type, PermissionResolver<T> resolver, PermissionDynamicContextKey<?>... keys) {
        this.name = modid + "." + name; this.type = type; this.resolver = resolver;
    }

    public String getNodeName() { return name; }
    public PermissionType<T> getType() { return type; }
    public PermissionResolver<T> getDefaultResolver() { return resolver; }
}
