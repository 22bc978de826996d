// Stand-in for Minecraft's PlayerAdvancements: one player's progress per advancement.
package net.minecraft.server;

import java.util.*;
import net.minecraft.advancements.*;

public class PlayerAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public AdvancementProgress m_135996_(Advancement a) { return progress.computeIfAbsent(a, x -> new AdvancementProgress(x.criteria())); }
    /**
     * Granting gives no rewards or announcements, unlike Minecraft.
     */
    public boolean m_135988_(Advancement a, String criterion) { return m_135996_(a).grant(criterion); }
}
