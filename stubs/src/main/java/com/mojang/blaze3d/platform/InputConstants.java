// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.InputConstants: keys by type and code, polled through GLFW.
package com.mojang.blaze3d.platform;

import java.lang.reflect.Field;
import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }

    public record Key(Type type, int value) {
        public Type m_84868_() { return type; }
        public int m_84873_() { return value; }

        /** "Left Button" for mouse 0, "E" for GLFW_KEY_E, "Left Shift" for GLFW_KEY_LEFT_SHIFT. */
        public String getName() {
            // This stub builds a display label from the GLFW field name, whereas Minecraft's
            // Key.getName returns a translation key such as key.keyboard.e.
            if (type == Type.MOUSE) return value < 3 ? new String[] {"Left", "Right", "Middle"}[value] + " Button" : "Button " + (value + 1);
            if (type == Type.KEYSYM) for (Field f : GLFW.class.getFields()) try {
                if (f.getName().startsWith("GLFW_KEY_") && f.getInt(null) == value) {
                    StringBuilder sb = new StringBuilder();
                    for (String w : f.getName().substring(9).split("_")) sb.append(sb.isEmpty() ? "" : " ").append(w.charAt(0)).append(w.substring(1).toLowerCase());
                    return sb.toString();
                }
            } catch (ReflectiveOperationException ignored) { }
            return "Key " + value;
        }
    }

    public static boolean m_84830_(long window, int key) { return GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS; }
}
