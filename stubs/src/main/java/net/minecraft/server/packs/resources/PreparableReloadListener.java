// Stand-in for Minecraft's PreparableReloadListener: reloads from resources (synchronously).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /**
     * Synchronous here, unlike Minecraft's reload, which is asynchronous and returns a
     * CompletableFuture.
     */
    void reload(ResourceManager manager);
}
