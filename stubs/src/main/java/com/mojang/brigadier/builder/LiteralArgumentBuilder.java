// Stand-in for Brigadier's LiteralArgumentBuilder: a fixed word in the command tree.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }
    public String getLiteral() { return literal; }
    protected LiteralArgumentBuilder<S> getThis() { return this; }

    public void parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        // Unlike Brigadier's literal node, no space or end of input is required after the literal
        // here; the dispatcher's walk checks that.
        if (!reader.getRemaining().startsWith(literal)) throw new CommandSyntaxException("Expected " + literal);
        reader.setCursor(reader.getCursor() + literal.length());
    }

    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return (literal.toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase()) ? builder.suggest(literal) : builder).buildFuture();
    }
}
