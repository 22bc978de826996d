package com.selradex.immersiveenchanting.client;

import com.selradex.immersiveenchanting.network.OfferDifficultyS2C;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side store of the server's offer-difficulty preview,
 * keyed by the open menu's container id so a stale packet can never paint the
 * wrong table.
 */
public final class OfferPreview {
    /**
     * -1 means no preview is loaded, so lookups for any menu return null.
     */
    private static int containerId = -1;
    private static byte[] tiers;
    private static Component[] denials;

    static void set(OfferDifficultyS2C msg) {
        containerId = msg.containerId();
        // The arrays are copied so that later changes to the packet's arrays cannot alter the
        // stored preview.
        tiers = msg.tiers().clone();
        // Missing denials become an all-null array of the same length, so every slot reads as
        // unlocked.
        denials = msg.denials() == null ? new Component[tiers.length] : msg.denials().clone();
    }

    /** The preview for {@code menuContainerId}, or null if it belongs to another menu or none is loaded. */
    @Nullable
    public static byte[] get(int menuContainerId) {
        // This returns the stored array itself, so callers must not modify it.
        return menuContainerId == containerId ? tiers : null;
    }

    /** Why an offer slot is refused, or null when it is not. */
    @Nullable
    public static Component denial(int menuContainerId, int offer) {
        // A foreign menu or an out-of-range slot yields null instead of throwing.
        if (menuContainerId != containerId || denials == null || offer < 0 || offer >= denials.length) {
            return null;
        }
        return denials[offer];
    }

    /** Per-slot locked flags (true where a denial exists), or null when no preview is loaded. */
    @Nullable
    public static boolean[] locked(int menuContainerId) {
        if (menuContainerId != containerId || denials == null) {
            return null;
        }
        boolean[] locked = new boolean[denials.length];
        for (int i = 0; i < denials.length; i++) {
            locked[i] = denials[i] != null;
        }
        return locked;
    }

    static void clear() {
        containerId = -1;
        tiers = null;
        denials = null;
    }

    private OfferPreview() {
    }
}
