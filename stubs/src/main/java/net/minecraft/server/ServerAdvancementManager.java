// Stand-in for Minecraft's ServerAdvancementManager: advancements from data/<ns>/advancements/**.json.
package net.minecraft.server;

import com.google.gson.*;
import java.util.*;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.*;
import net.minecraft.util.profiling.ProfilerFiller;
import org.slf4j.LoggerFactory;

public class ServerAdvancementManager extends SimpleJsonResourceReloadListener {
    private Map<ResourceLocation, Advancement> advancements = Map.of();

    public ServerAdvancementManager() { super(new Gson(), "advancements"); }

    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, Advancement> loaded = new HashMap<>();
        files.forEach((id, json) -> {
            try {
                JsonObject o = json.getAsJsonObject();
                List<String> criteria = List.copyOf(o.getAsJsonObject("criteria").keySet());
                if (criteria.isEmpty()) throw new JsonParseException("Advancement criteria cannot be empty");
                // Entries whose parent is missing are kept here, while Minecraft's tree loading
                // drops them with an error.
                loaded.put(id, new Advancement(id, criteria, o.has("parent") ? new ResourceLocation(o.get("parent").getAsString()) : null));
            } catch (RuntimeException e) {
                LoggerFactory.getLogger(ServerAdvancementManager.class).error("Parsing error loading advancement {}: {}", id, e.toString());
            }
        });
        advancements = loaded;
    }

    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); }
}
