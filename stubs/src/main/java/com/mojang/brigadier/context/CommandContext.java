// Stand-in for Brigadier's CommandContext: the source and the parsed arguments.
package com.mojang.brigadier.context;

import java.util.*;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments = new HashMap<>();

    public CommandContext(S source) { this.source = source; }

    public S getSource() { return source; }
    public void putArgument(String name, Object value) { arguments.put(name, value); }

    /**
     * A primitive class such as int.class always throws here, since isInstance is false for boxed
     * values; Brigadier maps it to its wrapper first.
     */
    public <V> V getArgument(String name, Class<V> type) {
        if (!type.isInstance(arguments.get(name))) throw new IllegalArgumentException("No argument " + name);
        return type.cast(arguments.get(name));
    }
}
