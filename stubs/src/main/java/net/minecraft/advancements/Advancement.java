// Stand-in for Minecraft's Advancement: id, criterion names and parent id (null for a root).
package net.minecraft.advancements;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

public record Advancement(ResourceLocation id, List<String> criteria, ResourceLocation parent) {}
