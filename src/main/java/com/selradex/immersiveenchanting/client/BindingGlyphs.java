/*
 * Loads seal glyphs from client resources on each reload and hands each session a stable subset of
 * them. Each JSON file's pixels array becomes one SealGlyph named by its resource id, and files
 * that fail to parse are logged and skipped. The finished list replaces the shared pool in a
 * single volatile write, so select never sees a half-built pool.
 */
package com.selradex.immersiveenchanting.client;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.selradex.immersiveenchanting.ImmersiveEnchanting;
import com.selradex.immersiveenchanting.binding.SealGlyph;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/** Loads the seal glyph set from assets/&lt;namespace&gt;/seal_glyphs/*.json ({@code pixels}: 16 rows). */
public final class BindingGlyphs extends SimpleJsonResourceReloadListener {
    private static volatile List<SealGlyph> pool = List.of();

    public BindingGlyphs() {
        super(new Gson(), "seal_glyphs");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        List<SealGlyph> loaded = new ArrayList<>();
        // Sorted by id so every client builds the same pool order.
        new TreeMap<>(files).forEach((id, json) -> {
            try {
                List<String> rows = new ArrayList<>();
                json.getAsJsonObject().getAsJsonArray("pixels").forEach(row -> rows.add(row.getAsString()));
                loaded.add(new SealGlyph(id.toString(), rows));
            } catch (RuntimeException e) {
                ImmersiveEnchanting.LOGGER.warn("Skipping seal glyph {}: {}", id, e.getMessage());
            }
        });
        pool = List.copyOf(loaded);
    }

    /** The session's glyphs: the same session always draws the same ones. */
    public static List<SealGlyph> select(UUID session, int count) {
        // Both UUID halves are XORed into one seed, so a given session id always gives the same
        // seed; the pick still depends on the pool and its order, which is why the pool is sorted.
        return SealGlyph.select(pool, session.getMostSignificantBits() ^ session.getLeastSignificantBits(), count);
    }
}
