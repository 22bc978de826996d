/*
 * Registers a new EasyMagicAdapter with the Immersive Enchanting API each time init runs.
 */
package com.selradex.immersiveenchanting.compat.easymagic;

import com.selradex.immersiveenchanting.api.ImmersiveEnchantingApi;

public final class EasyMagicCompat {
    public static void init() {
        ImmersiveEnchantingApi.registerAdapter(new EasyMagicAdapter());
    }

    private EasyMagicCompat() {
    }
}
