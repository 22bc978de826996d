/*
 * Hands a received offer difficulty message to OfferPreview unchanged, where it is read back by
 * the message's id.
 */
package com.selradex.immersiveenchanting.client;

import com.selradex.immersiveenchanting.network.OfferDifficultyS2C;

/** Client-side handling of server messages. */
public final class ClientPacketHandler {
    public static void onOfferDifficulty(OfferDifficultyS2C msg) {
        OfferPreview.set(msg);
    }

    private ClientPacketHandler() {}
}
