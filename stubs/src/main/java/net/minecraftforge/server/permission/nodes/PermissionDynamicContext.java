// Stand-in for Forge's PermissionDynamicContext: a context key with its value.
package net.minecraftforge.server.permission.nodes;

public record PermissionDynamicContext<T>(PermissionDynamicContextKey<T> key, T value) { }
