/*
 * Sends a tier byte array and an array of optional denial texts for one container to the client,
 * where ClientPacketHandler.onOfferDifficulty receives it only on the client dist.
 */
package com.selradex.immersiveenchanting.network;

import com.selradex.immersiveenchanting.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Server → client: which cost tier each enchanting row is available at and,
 * when denied, the reason to show.
 */
public record OfferDifficultyS2C(int containerId, byte[] tiers, @Nullable Component[] denials) {

    @Nullable
    public Component[] denials() {
        return denials;
    }

    /** Builds the message with no denial reasons. */
    public OfferDifficultyS2C(int containerId, byte[] tiers) {
        // Allocates one null entry per tier, so here denials matches tiers in length.
        this(containerId, tiers, new Component[tiers.length]);
    }

    public static void encode(OfferDifficultyS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.containerId);
        buf.m_130087_(msg.tiers);
        // Each denial goes out as a presence boolean, then the component when present; with null
        // denials and three tiers this writes the count 3 and three false flags.
        Component[] d = msg.denials == null ? new Component[msg.tiers.length] : msg.denials;
        buf.m_130130_(d.length);
        for (Component c : d) {
            buf.writeBoolean(c != null);
            if (c != null) buf.m_130083_(c);
        }
    }

    public static OfferDifficultyS2C decode(FriendlyByteBuf buf) {
        int id = buf.m_130242_();
        byte[] tiers = buf.m_130101_(8);
        // At most 8 denial entries are read, whatever count the sender wrote, and 8 is also passed
        // when reading the tier bytes.
        int n = Math.min(8, buf.m_130242_());
        Component[] denials = new Component[n];
        for (int i = 0; i < denials.length; i++) {
            denials[i] = buf.readBoolean() ? buf.m_130238_() : null;
        }
        return new OfferDifficultyS2C(id, tiers, denials);
    }

    public static void handle(OfferDifficultyS2C msg, Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandler.onOfferDifficulty(msg));
    }
}
