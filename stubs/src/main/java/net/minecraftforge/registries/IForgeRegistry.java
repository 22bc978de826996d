// Stand-in for Forge's IForgeRegistry: a Forge view of a vanilla registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    Registry<T> vanilla();
    default void register(ResourceLocation id, T value) { vanilla().register(id, value); }
}
