// Stand-in for Forge's FMLJavaModLoadingContext: hands a mod its mod event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    /**
     * Shared by all mods until swapped; Forge gives each mod its own.
     */
    private static IEventBus modBus = new EventBus();

    public static FMLJavaModLoadingContext get() { return INSTANCE; }
    public IEventBus getModEventBus() { return modBus; }

    /** Host: sets the bus before constructing a mod. */
    public static void setModEventBus(IEventBus bus) { modBus = bus; }
}
