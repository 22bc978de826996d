package com.selradex.immersiveenchanting.client;

import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public final class ClientSetup {
    public static void init(IEventBus modBus) {
        // Registers the key mappings and the glyph reload listener on the mod bus.
        modBus.addListener(RitualKeyMappings::register);
        modBus.addListener((RegisterClientReloadListenersEvent event)
                -> event.registerReloadListener(new BindingGlyphs()));
    }

    private ClientSetup() {
    }
}
