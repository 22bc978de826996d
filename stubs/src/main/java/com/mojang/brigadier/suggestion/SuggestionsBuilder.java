// Stand-in for Brigadier's SuggestionsBuilder: collects suggestions for the text after start.
package com.mojang.brigadier.suggestion;

import java.util.*;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final Set<String> result = new HashSet<>();

    public SuggestionsBuilder(String input, int start) { remaining = input.substring(start); }

    public String getRemainingLowerCase() { return remaining.toLowerCase(Locale.ROOT); }
    public SuggestionsBuilder suggest(String text) { if (!text.equals(remaining)) result.add(text); return this; }
    public Suggestions build() { return new Suggestions(result); }
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
