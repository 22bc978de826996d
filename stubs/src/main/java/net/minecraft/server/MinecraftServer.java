// Stand-in for Minecraft's MinecraftServer: one level, players, advancements and a task queue.
package net.minecraft.server;

import java.util.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final ResourceManager resources = new ResourceManager(PackType.SERVER_DATA);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final PlayerList players = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this);
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer() { advancements.reload(resources); }

    public ServerAdvancementManager m_129889_() { return advancements; }
    public PlayerList m_6846_() { return players; }
    public ServerLevel overworld() { return overworld; }
    public ResourceManager resources() { return resources; }
    /**
     * Tasks are queued even when called on the server thread, while Minecraft's server runs them
     * at once there.
     */
    public void execute(Runnable task) { tasks.add(task); }
    /** Runs queued tasks until none are left, as the server does between ticks. */
    public void runTasks() { for (Runnable t; (t = tasks.poll()) != null; ) t.run(); }
}
