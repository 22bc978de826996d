// Stand-in for Minecraft's SimpleJsonResourceReloadListener: <ns>/<directory>/**.json as JSON trees.
package net.minecraft.server.packs.resources;

import com.google.gson.*;
import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;
import org.slf4j.LoggerFactory;

public abstract class SimpleJsonResourceReloadListener extends SimplePreparableReloadListener<Map<ResourceLocation, JsonElement>> {
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) { this.gson = gson; this.directory = directory; }

    protected Map<ResourceLocation, JsonElement> m_5944_(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> out = new HashMap<>();
        manager.m_214159_(directory, id -> id.getPath().endsWith(".json")).forEach((file, text) -> {
            String p = file.getPath();
            try {
                out.put(new ResourceLocation(file.getNamespace(), p.substring(directory.length() + 1, p.length() - 5)), Objects.requireNonNull(gson.fromJson(text, JsonElement.class)));
            } catch (RuntimeException e) {
                LoggerFactory.getLogger(getClass()).error("Couldn't parse data file {}", file, e);
            }
        });
        return out;
    }
}
