package com.selradex.immersiveenchanting.client;

import com.selradex.immersiveenchanting.binding.BindingSessions;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public final class ClientSetup {
    public static void init(IEventBus modBus) {
        // Registers the key mappings and the glyph reload listener on the mod bus, then the practice
        // command, the single-player pause and the logout cleanup on the Forge bus.
        modBus.addListener(RitualKeyMappings::register);
        modBus.addListener((RegisterClientReloadListenersEvent event)
                -> event.registerReloadListener(new BindingGlyphs()));
        MinecraftForge.EVENT_BUS.addListener((RegisterClientCommandsEvent event)
                -> event.getDispatcher().register(BindingPracticeScreen.command()));
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent event)
                -> BindingSessions.pause(Minecraft.m_91087_().m_91104_()));
        MinecraftForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> OfferPreview.clear());
    }

    private ClientSetup() {
    }
}
