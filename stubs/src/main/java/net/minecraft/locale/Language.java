// Stand-in for Minecraft's Language: the loaded translation table.
package net.minecraft.locale;

import java.util.Map;

public final class Language {
    private static Language instance = new Language(Map.of());
    private final Map<String, String> table;

    private Language(Map<String, String> table) { this.table = Map.copyOf(table); }

    public static Language getInstance() { return instance; }
    public static void load(Map<String, String> table) { instance = new Language(table); }
    public String m_6834_(String key) { return table.getOrDefault(key, key); }
}
