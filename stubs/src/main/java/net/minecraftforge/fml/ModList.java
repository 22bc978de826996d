// Stand-in for Forge's ModList: the loaded mods, filled by the host before loading.
package net.minecraftforge.fml;

import java.util.*;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new HashMap<>();

    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String id) { return mods.containsKey(id); }
    public Optional<ModContainer> getModContainerById(String id) { return Optional.ofNullable(mods.get(id)); }
    public void add(String id, String version) { mods.put(id, new ModContainer(id, version)); }
    public void clear() { mods.clear(); }
}
