// Stand-in for Brigadier's CommandDispatcher: parses input along the command tree, runs and suggests.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.*;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import java.util.*;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        // Registering a literal name again replaces the earlier node here; Brigadier instead
        // merges the new node's command and children into the existing one.
        root.getArguments().removeIf(n -> n instanceof LiteralArgumentBuilder<?> l && l.getLiteral().equals(command.getLiteral()));
        root.then(command);
        return command;
    }

    /** Runs the command of the node the whole input leads to (a leading '/' is ignored). */
    public int execute(String input, S source) throws CommandSyntaxException {
        String in = input.startsWith("/") ? input.substring(1) : input;
        CommandContext<S> context = new CommandContext<>(source);
        Command<S> command = walk(in, context, in.length()).getCommand();
        if (command == null || in.endsWith(" ")) throw new CommandSyntaxException("Unknown or incomplete command: " + in);
        return command.run(context);
    }

    /** Suggestions for the last (maybe empty) word; none when the words before it don't parse. */
    public List<String> suggest(String input, S source) {
        String in = input.startsWith("/") ? input.substring(1) : input;
        int start = in.lastIndexOf(' ') + 1;
        CommandContext<S> context = new CommandContext<>(source);
        List<String> out = new ArrayList<>();
        try {
            for (ArgumentBuilder<S, ?> child : walk(in, context, start).getArguments())
                out.addAll(child.listSuggestions(context, new SuggestionsBuilder(in, start)).join().getList());
        } catch (CommandSyntaxException e) {
            return List.of();
        }
        return new Suggestions(out).getList();
    }

    /** Reads the words before end, each matched by a child of the node before (literals first). */
    private ArgumentBuilder<S, ?> walk(String input, CommandContext<S> context, int end) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        ArgumentBuilder<S, ?> node = root;
        while (reader.getCursor() < end) {
            List<ArgumentBuilder<S, ?>> children = new ArrayList<>(node.getArguments());
            children.sort(Comparator.comparing(c -> c instanceof RequiredArgumentBuilder));
            node = null;
            for (ArgumentBuilder<S, ?> child : children) {
                int cursor = reader.getCursor();
                try {
                    child.parse(reader, context);
                    if (!reader.canRead() || reader.peek() == ' ') { node = child; break; }
                } catch (CommandSyntaxException ignored) {
                }
                reader.setCursor(cursor);
            }
            if (node == null) throw new CommandSyntaxException("Unknown or incomplete command at " + reader.getCursor() + ": " + input);
            if (reader.canRead()) reader.skip();
        }
        return node;
    }
}
