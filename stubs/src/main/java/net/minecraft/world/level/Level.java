// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Level: a world whose positions stay loaded until the host unloads them.
package net.minecraft.world.level;

import java.util.*;
import net.minecraft.core.BlockPos;

public class Level {
    private final Set<BlockPos> unloaded = new HashSet<>();

    /**
     * Any position counts as loaded until unloaded; Minecraft also rejects positions outside the
     * build height.
     */
    public boolean m_46805_(BlockPos pos) { return !unloaded.contains(pos); }
    public void unload(BlockPos pos) { unloaded.add(pos); }
}
