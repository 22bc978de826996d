/*
 * Declares the ritual's bind key, Space by default under the mod's own category, and adds it to
 * the controls when Forge raises RegisterKeyMappingsEvent, so players can rebind it there.
 */
package com.selradex.immersiveenchanting.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

public final class RitualKeyMappings {
    /** Held and released once per seal; the left mouse button always works too. */
    public static final KeyMapping BIND = new KeyMapping("key.immersive_enchanting.bind",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_SPACE, "key.categories.immersive_enchanting");

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(BIND);
    }

    private RitualKeyMappings() {}
}
