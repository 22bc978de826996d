/*
 * Lets the binding operation treat Apotheosis scrapping, improved scrapping and extraction tomes
 * as tome uses, and gives what is left of the source item afterwards. ApotheosisCompat calls
 * supportedVersion before registering an instance, and installedVersion supplies the string that
 * is checked and logged.
 */
package com.selradex.immersiveenchanting.compat.apotheosis;

import com.selradex.immersiveenchanting.binding.BindingOperation;

import dev.shadowsoffire.apotheosis.ench.objects.ExtractionTomeItem;
import dev.shadowsoffire.apotheosis.ench.objects.ImprovedScrappingTomeItem;
import dev.shadowsoffire.apotheosis.ench.objects.ScrappingTomeItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/** Bridges to Apotheosis scrapping and extraction tomes. */
final class ApotheosisTomes implements BindingOperation.TomeProvider {
    // Apotheosis versions whose tomes are supported
    static final String SUPPORTED = "[7.4,7.5)";

    /**
     * Gives "none" when no mod with id apotheosis is loaded.
     */
    static String installedVersion() {
        return net.minecraftforge.fml.ModList.get().getModContainerById("apotheosis")
                .map(c -> c.getModInfo().getVersion().toString()).orElse("none");
    }

    /**
     * SUPPORTED is a Maven range that includes 7.4 and excludes 7.5, so 7.4.2 passes and 7.5.0
     * fails; a range that cannot be parsed yields false instead of an exception.
     */
    static boolean supportedVersion() {
        try {
            return org.apache.maven.artifact.versioning.VersionRange
                    .createFromVersionSpec(SUPPORTED)
                    .containsVersion(new org.apache.maven.artifact.versioning.DefaultArtifactVersion(installedVersion()));
        } catch (org.apache.maven.artifact.versioning.InvalidVersionSpecificationException e) {
            return false;
        }
    }

    /**
     * Needs one of the three tome classes on the right, with the m_41793_ check false for the tome
     * and true for the left stack.
     */
    @Override
    public boolean isTome(ItemStack left, ItemStack right) {
        Item tome = right.m_41720_();
        return (tome instanceof ScrappingTomeItem || tome instanceof ImprovedScrappingTomeItem
                || tome instanceof ExtractionTomeItem)
                && !right.m_41793_() && left.m_41793_();
    }

    @Override
    public ItemStack survivingSource(ItemStack left, ItemStack right) {
        // only extraction leaves the source behind, stripped of its enchantments
        if (!(right.m_41720_() instanceof ExtractionTomeItem)) {
            // Scrapping tomes leave no source, returned as the ItemStack constant f_41583_.
            return ItemStack.f_41583_;
        }
        ItemStack survivor = left.m_41777_();
        EnchantmentHelper.m_44865_(java.util.Map.of(), survivor);
        return survivor;
    }
}
