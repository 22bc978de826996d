/*
 * Hooks Apotheosis into the mod: one ApotheosisAdapter is registered with the API and also answers
 * BindingMetadata's max-level and treasure queries. The tome provider is registered only when the
 * installed Apotheosis version is inside ApotheosisTomes.SUPPORTED. Outside that range a warning
 * names both versions, and the tomes keep their own anvil handling.
 */
package com.selradex.immersiveenchanting.compat.apotheosis;

import com.selradex.immersiveenchanting.ImmersiveEnchanting;
import com.selradex.immersiveenchanting.api.ImmersiveEnchantingApi;
import com.selradex.immersiveenchanting.binding.BindingMetadata;
import com.selradex.immersiveenchanting.binding.BindingOperation;

import net.minecraft.world.item.enchantment.Enchantment;

public final class ApotheosisCompat {
    /**
     * ReflectiveOperationException is declared but not caught, so the caller decides what a failed
     * init means.
     */
    public static void init() throws ReflectiveOperationException {
        ApotheosisAdapter adapter = new ApotheosisAdapter();
        ImmersiveEnchantingApi.registerAdapter(adapter);
        // level caps and treasure flags come from the Apotheosis adapter
        BindingMetadata.use(new BindingMetadata.Provider() {
            @Override
            public int maxLevel(Enchantment enchantment) {
                return adapter.maxLevel(enchantment);
            }

            @Override
            public boolean treasure(Enchantment enchantment) {
                return adapter.isTreasure(enchantment);
            }
        });
        // tomes are only handled when the installed Apotheosis version is in the supported range
        if (ApotheosisTomes.supportedVersion()) {
            BindingOperation.registerTomes(new ApotheosisTomes());
        } else {
            ImmersiveEnchanting.LOGGER.warn("Immersive Enchanting: Rune Extraction supports the tomes of Apotheosis {} only (found {}); "
                    + "scrapping and extraction tomes keep their native anvil path", ApotheosisTomes.SUPPORTED, ApotheosisTomes.installedVersion());
        }
    }

    private ApotheosisCompat() {
    }
}
