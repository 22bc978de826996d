/*
 * Owns the mod's single network channel and registers its messages.
 */
package com.selradex.immersiveenchanting.network;

import com.selradex.immersiveenchanting.ImmersiveEnchanting;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
    private static final String PROTOCOL = "1";
    /**
     * Client and server each accept the other only with the exact string "1", so changing PROTOCOL
     * makes mismatched installs refuse the channel.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ImmersiveEnchanting.id("main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    public static void register() {
        // Discriminator 0 goes to the offer message, and BindingPackets take theirs from 1 on;
        // both sides must register in this same order so the numbers match.
        CHANNEL.messageBuilder(OfferDifficultyS2C.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OfferDifficultyS2C::encode).decoder(OfferDifficultyS2C::decode)
                .consumerMainThread(OfferDifficultyS2C::handle).add();
        BindingPackets.register(CHANNEL, 1);
    }

    public static void sendTo(ServerPlayer player, Object message) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    public static void sendToServer(Object message) {
        CHANNEL.sendToServer(message);
    }

    private ModNetwork() {}
}
