// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Entity: a uniquely identified thing that can be removed.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class Entity {
    private final UUID uuid;
    private boolean removed;

    protected Entity(UUID uuid) { this.uuid = uuid; }

    public UUID m_20148_() { return uuid; }
    /**
     * Always null here, whereas Minecraft asks the entity's level.
     */
    public MinecraftServer m_20194_() { return null; }
    public boolean m_213877_() { return removed; }
    public boolean m_6084_() { return !removed; }
    public void remove() { removed = true; }
}
