// Stand-in for Brigadier's Suggestions: the suggested texts, distinct and sorted.
package com.mojang.brigadier.suggestion;

import java.util.*;

public class Suggestions {
    private final List<String> list;

    public Suggestions(Collection<String> texts) { list = texts.stream().distinct().sorted(String::compareToIgnoreCase).toList(); }

    public List<String> getList() { return list; }
}
