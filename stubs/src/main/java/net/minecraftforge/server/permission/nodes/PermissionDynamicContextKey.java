// Stand-in for Forge's PermissionDynamicContextKey.
package net.minecraftforge.server.permission.nodes;

public record PermissionDynamicContextKey<T>(Class<T> typeToken, String name) { }
