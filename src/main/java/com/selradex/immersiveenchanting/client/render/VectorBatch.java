/*
 * Collects rectangles between begin and end, then paints them in the order added, so later ones
 * cover earlier ones.
 */
package com.selradex.immersiveenchanting.client.render;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

/** Queues filled rectangles and draws them in order. */
final class VectorBatch {
    private final List<int[]> rects = new ArrayList<>();
    private GuiGraphics graphics;

    /**
     * Clearing here as well as in end drops anything left over from a batch that never reached
     * end.
     */
    VectorBatch begin(GuiGraphics g) {
        graphics = g;
        rects.clear();
        return this;
    }

    void rect(int x0, int y0, int x1, int y1, int argb) {
        rects.add(new int[] {x0, y0, x1, y1, argb});
    }

    void end() {
        for (int[] r : rects) graphics.m_280509_(r[0], r[1], r[2], r[3], r[4]);
        rects.clear();
    }
}
