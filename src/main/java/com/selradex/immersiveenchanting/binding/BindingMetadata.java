/*
 * Builds sorted, unmodifiable BindingDifficulty entries from an enchantment-to-level map. Each
 * property is read in its own try block, so a failing call leaves only that field at its fallback:
 * -1 levels, NaN rarity, null treasure, no curse or a zero floor. The level and rarity fallbacks
 * fail metadataValid, so entryPower then scores the entry as neutral unless treasure or a floor
 * raise it.
 */
package com.selradex.immersiveenchanting.binding;

import com.selradex.immersiveenchanting.ImmersiveEnchanting;
import com.selradex.immersiveenchanting.data.EnchantmentProfileManager;
import com.selradex.immersiveenchanting.ritual.DifficultyCalculator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

/** Resolves only actual affected enchantments and their bounded registry metadata. */
public final class BindingMetadata {
    /**
     * These defaults read m_6586_ as the max level and m_6591_ as the treasure flag. A replacement
     * set through use changes only these two values.
     */
    public interface Provider {
        default int maxLevel(Enchantment enchantment) { return enchantment.m_6586_(); }
        default boolean treasure(Enchantment enchantment) { return enchantment.m_6591_(); }
    }

    /**
     * Because the field is volatile, a replacement is seen by other threads. entries reads it
     * once, so each call uses a single provider throughout.
     */
    private static volatile Provider provider = new Provider() {};

    /** Replaces the metadata provider. Individual metadata methods are isolated against bad providers or subclasses. */
    public static void use(Provider effectiveProvider) {
        provider = Objects.requireNonNull(effectiveProvider);
    }

    public static String id(Enchantment enchantment) {
        ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(enchantment);
        // Unregistered enchantments are named by their class, so two of one class share an id and
        // power keeps only the stronger.
        return id == null ? "unregistered:" + enchantment.getClass().getName() : id.toString();
    }

    public static List<BindingDifficulty.Entry> entries(Map<Enchantment, Integer> enchantments) {
        Provider active = provider;
        List<BindingDifficulty.Entry> entries = new ArrayList<>();
        for (Map.Entry<Enchantment, Integer> affected : enchantments.entrySet()) {
            Enchantment enchantment = affected.getKey();
            int minLevel = -1;
            int maxLevel = -1;
            double rarityWeight = Double.NaN;
            double powerFloor = 0;
            Boolean treasure = null;
            boolean curse = false;
            try { minLevel = enchantment.m_44702_(); maxLevel = active.maxLevel(enchantment); }
            catch (RuntimeException e) { maxLevel = -1; minLevel = -1; ImmersiveEnchanting.debug("binding level metadata unavailable for {}: {}", id(enchantment), e.toString()); }
            // An ordinal beyond RARITY_WEIGHTS throws an index exception, which is a
            // RuntimeException, so it is caught here and the rarity stays NaN.
            try { rarityWeight = DifficultyCalculator.RARITY_WEIGHTS[enchantment.m_44699_().ordinal()]; }
            catch (RuntimeException e) { ImmersiveEnchanting.debug("binding rarity metadata unavailable for {}: {}", id(enchantment), e.toString()); }
            try { treasure = active.treasure(enchantment); }
            catch (RuntimeException e) { ImmersiveEnchanting.debug("binding treasure metadata unavailable for {}: {}", id(enchantment), e.toString()); }
            try { curse = enchantment.m_6589_(); }
            catch (RuntimeException e) { ImmersiveEnchanting.debug("binding curse metadata unavailable for {}: {}", id(enchantment), e.toString()); }
            try { powerFloor = EnchantmentProfileManager.resolve(enchantment).bindingPowerFloor(); }
            catch (RuntimeException e) { ImmersiveEnchanting.debug("binding profile unavailable for {}: {}", id(enchantment), e.toString()); }
            entries.add(new BindingDifficulty.Entry(id(enchantment), affected.getValue(),
                    minLevel, maxLevel, rarityWeight, treasure, curse, powerFloor));
        }
        // Sorting by id makes the order independent of the map's iteration order. Entries with
        // equal ids all stay in the list.
        entries.sort(Comparator.comparing(BindingDifficulty.Entry::id));
        return List.copyOf(entries);
    }

    private BindingMetadata() {}
}
