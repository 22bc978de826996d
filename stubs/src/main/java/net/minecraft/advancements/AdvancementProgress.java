// Stand-in for Minecraft's AdvancementProgress: which criteria of an advancement are done.
package net.minecraft.advancements;

import java.util.*;

public final class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(List<String> criteria) { this.criteria = criteria; }

    public boolean m_8193_() { return !criteria.isEmpty() && done.containsAll(criteria); }
    public Iterable<String> m_8219_() { return criteria.stream().filter(c -> !done.contains(c)).toList(); }
    public List<String> completed() { return List.copyOf(done); }
    /** False when the criterion is unknown or already done. */
    public boolean grant(String criterion) { return criteria.contains(criterion) && done.add(criterion); }
}
