// Stand-in for Forge's DeferredRegister: registers its entries when RegisterEvent comes for its registry.
package net.minecraftforge.registries;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final List<Runnable> entries = new ArrayList<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) { this.registry = registry; this.modid = modid; }
    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String modid) { return new DeferredRegister<>(registry, modid); }

    /**
     * A name used twice is queued twice here, while Forge's DeferredRegister throws on a duplicate
     * registration name.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> ro = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.add(() -> registry.register(ro.getId(), ro.value = supplier.get()));
        return ro;
    }

    public void register(IEventBus bus) {
        bus.addListener((RegisterEvent e) -> { if (e.getForgeRegistry() == registry) entries.forEach(Runnable::run); });
    }
}
