/*
 * Boots the mod on load. The constructor registers both config specs, the sound register and the
 * network channel, runs client setup only on the client side, and enables optional compatibility
 * when the other mod is present. The Forge bus hooks then drive binding sessions: they tick
 * sessions and refresh each player's preview once per server tick, drop a player's session on
 * logout and clear all sessions when the server stops. They also add the profile loader on every
 * data reload and declare the bypass permission node.
 */
package com.selradex.immersiveenchanting;

import com.selradex.immersiveenchanting.binding.BindingSessions;
import com.selradex.immersiveenchanting.client.ClientSetup;
import com.selradex.immersiveenchanting.compat.apotheosis.ApotheosisCompat;
import com.selradex.immersiveenchanting.compat.easymagic.EasyMagicCompat;
import com.selradex.immersiveenchanting.config.ClientConfig;
import com.selradex.immersiveenchanting.config.ServerConfig;
import com.selradex.immersiveenchanting.data.EnchantmentProfileManager;
import com.selradex.immersiveenchanting.enchanting.Permissions;
import com.selradex.immersiveenchanting.network.ModNetwork;
import com.selradex.immersiveenchanting.registry.ModSounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod's entry point: joins configs, sounds, network, client setup, compat and the server hooks. */
@Mod(ImmersiveEnchanting.MODID)
public final class ImmersiveEnchanting {
    public static final String MODID = "immersive_enchanting";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public ImmersiveEnchanting() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Until Forge loads these files, reads go through ServerConfig.get and yield each declared
        // default.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        ModSounds.SOUNDS.register(modBus);
        ModNetwork.register();
        // The nested lambda means ClientSetup is only touched on the client, so a dedicated server
        // never loads it.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientSetup.init(modBus));
        // Apotheosis support fails softly: a ReflectiveOperationException from its init is logged,
        // and loading carries on without it.
        if (ModList.get().isLoaded("apotheosis")) {
            try {
                ApotheosisCompat.init();
            } catch (ReflectiveOperationException e) {
                LOGGER.warn("Apotheosis compatibility unavailable; continuing without it", e);
            }
        }
        if (ModList.get().isLoaded("easymagic")) EasyMagicCompat.init();

        IEventBus forgeBus = MinecraftForge.EVENT_BUS;
        forgeBus.addListener((TickEvent.ServerTickEvent e) -> {
            // Forge fires this listener in both phases; returning early on the other phase makes
            // sessions advance once per tick, before previews are sent.
            if (e.phase != TickEvent.Phase.END) return;
            BindingSessions.tick();
            for (ServerPlayer player : e.getServer().m_6846_().m_11314_()) BindingSessions.preview(player);
        });
        forgeBus.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
            if (e.getEntity() instanceof ServerPlayer player) BindingSessions.logout(player);
        });
        forgeBus.addListener((ServerStoppedEvent e) -> BindingSessions.clear());
        // A new EnchantmentProfileManager is added on every reload event, and its apply step
        // replaces the shared profile map.
        forgeBus.addListener((AddReloadListenerEvent e) -> e.addListener(new EnchantmentProfileManager()));
        forgeBus.addListener((PermissionGatherEvent.Nodes e) -> e.addNodes(Permissions.BYPASS_RITUAL));
    }

    /**
     * Builds an id in this mod's namespace, e.g. id("arcane") gives immersive_enchanting:arcane.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MODID, path);
    }

    public static void debug(String message, Object... args) {
        LOGGER.debug(message, args);
    }
}
