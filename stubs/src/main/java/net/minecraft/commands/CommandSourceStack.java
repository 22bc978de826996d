// Stand-in for Minecraft's CommandSourceStack: where a command's feedback and failures go.
package net.minecraft.commands;

import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final Consumer<Component> success, failure;

    public CommandSourceStack(Consumer<Component> success, Consumer<Component> failure) { this.success = success; this.failure = failure; }

    public void m_81352_(Component message) { failure.accept(message); }
    public void sendSuccess(Component message) { success.accept(message); }
}
