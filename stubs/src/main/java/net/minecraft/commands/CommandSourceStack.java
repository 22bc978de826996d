// Stand-in for Minecraft's CommandSourceStack: where a command's failures go.
package net.minecraft.commands;

import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final Consumer<Component> failure;

    public CommandSourceStack(Consumer<Component> failure) { this.failure = failure; }

    public void m_81352_(Component message) { failure.accept(message); }
}
