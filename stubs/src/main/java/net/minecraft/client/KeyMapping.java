// Stand-in for Minecraft 1.20.1's net.minecraft.client.KeyMapping: a named key binding in a category.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final String name, category;
    private final InputConstants.Key key;

    public KeyMapping(String name, InputConstants.Type type, int code, String category) {
        // Minecraft's constructor also records each mapping by name and its category globally;
        // nothing is recorded here.
        this.name = name; this.category = category; this.key = new InputConstants.Key(type, code);
    }

    public String getName() { return name; }
    public InputConstants.Key getKey() { return key; }

    public boolean m_90830_(int button) { return key.type() == InputConstants.Type.MOUSE && key.value() == button; }
    public boolean m_90832_(int keyCode, int scanCode) {
        return key.type() == InputConstants.Type.KEYSYM ? key.value() == keyCode : key.type() == InputConstants.Type.SCANCODE && key.value() == scanCode;
    }

    public Component m_90863_() {
        return Component.literal(key.getName());
    }
}
