// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.Window: a hidden 854x480 GLFW window on GLFW's null platform, GUI scale 2.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class Window {
    /**
     * Size and GUI scale never change here, whereas Minecraft's window resizes and takes its scale
     * from options.
     */
    public final int width = 854, height = 480, guiScale = 2;
    private final long handle;

    public Window() {
        GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_NULL);
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW init failed");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        handle = GLFW.glfwCreateWindow(width, height, "Minecraft", 0L, 0L);
        if (handle == 0L) throw new IllegalStateException("GLFW window creation failed");
    }

    public long m_85439_() { return handle; }
    public int guiWidth() { return width / guiScale; }
    public int guiHeight() { return height / guiScale; }

    public void close() { GLFW.glfwDestroyWindow(handle); GLFW.glfwTerminate(); }
}
