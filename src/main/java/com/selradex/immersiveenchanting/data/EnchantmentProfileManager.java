/*
 * Reloads per-enchantment ritual profiles with server data and answers lookups by enchantment. On
 * each reload every file becomes a Profile keyed by its id, and missing fields take DEFAULT's
 * theme or a floor of 0. Bad files are logged and skipped, and the new map replaces the old one in
 * a single write before BindingSessions is told. resolve looks an enchantment up by its registry
 * id.
 */
package com.selradex.immersiveenchanting.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selradex.immersiveenchanting.ImmersiveEnchanting;
import com.selradex.immersiveenchanting.binding.BindingSessions;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Per-enchantment ritual profiles from data/&lt;namespace&gt;/enchantment_profiles/&lt;enchantment path&gt;.json
 * ({@code theme}, {@code binding_power_floor}).
 */
public final class EnchantmentProfileManager extends SimpleJsonResourceReloadListener {
    public record Profile(ResourceLocation theme, double bindingPowerFloor) {}

    public static final Profile DEFAULT = new Profile(ImmersiveEnchanting.id("arcane"), 0);
    private static volatile Map<ResourceLocation, Profile> profiles = Map.of();

    public EnchantmentProfileManager() {
        super(new Gson(), "enchantment_profiles");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, Profile> loaded = new HashMap<>();
        files.forEach((id, json) -> {
            try {
                JsonObject object = json.getAsJsonObject();
                // A file at data/some_mod/enchantment_profiles/keen.json is stored under
                // some_mod:keen, which must match the enchantment's registry id for resolve to
                // find it.
                loaded.put(id, new Profile(
                        object.has("theme") ? new ResourceLocation(object.get("theme").getAsString()) : DEFAULT.theme(),
                        object.has("binding_power_floor") ? object.get("binding_power_floor").getAsDouble() : 0));
            } catch (RuntimeException e) {
                ImmersiveEnchanting.LOGGER.warn("Skipping enchantment profile {}: {}", id, e.toString());
            }
        });
        profiles = Map.copyOf(loaded);
        // The new map is already published when BindingSessions.reloaded runs.
        BindingSessions.reloaded();
    }

    /** The enchantment's profile, or the default one. */
    public static Profile resolve(Enchantment enchantment) {
        ResourceLocation id = BuiltInRegistries.f_256876_.m_7981_(enchantment);
        // An enchantment with no registry id, or with no profile file, resolves to DEFAULT.
        return id == null ? DEFAULT : profiles.getOrDefault(id, DEFAULT);
    }
}
