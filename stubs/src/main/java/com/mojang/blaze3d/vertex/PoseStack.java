// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.PoseStack: a stack of 2D translations (z is ignored).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public final class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    /**
     * No rotation or scale is kept, unlike Minecraft's matrix stack.
     */
    private float[] top = {0, 0};

    public void m_85836_() { stack.push(top.clone()); }
    public void m_85849_() { top = stack.pop(); }
    public void m_252880_(float x, float y, float z) { top[0] += x; top[1] += y; }
    public float x() { return top[0]; }
    public float y() { return top[1]; }
}
