// Stand-in for Minecraft 1.20.1's net.minecraft.core.Registry: values by id and ids by value.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    /**
     * An unregistered value gives null here, even in the item registry, where vanilla returns the
     * default id instead.
     */
    public ResourceLocation m_7981_(T value) { return byValue.get(value); }
    public T get(ResourceLocation id) { return byId.get(id); }
    public Set<ResourceLocation> keys() { return Collections.unmodifiableSet(byId.keySet()); }

    public <V extends T> V register(ResourceLocation id, V value) {
        T old = byId.put(id, value);
        if (old != null) byValue.remove(old);
        byValue.put(value, id);
        return value;
    }
}
