/*
 * Static helpers that draw vanilla inventory-style screen pieces from shared texture locations and
 * ARGB colors, with no state of their own. display draws on top of inset, and bar frames itself
 * with inset; clipped fits text to a pixel width using the caller's Font.
 */
package com.selradex.immersiveenchanting.client.render;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Shared vanilla inventory-style drawing primitives. */
public final class VanillaGui {
    public static final ResourceLocation PANEL = new ResourceLocation("textures/gui/demo_background.png");
    public static final ResourceLocation WIDGETS = new ResourceLocation("textures/gui/widgets.png");
    public static final int LABEL = 0xFF404040;
    public static final int LABEL_DIM = 0xFF6B6B6B;
    public static final int LABEL_WARNING = 0xFFAA0000;
    public static final int DISPLAY_TEXT = 0xFFE0E0E0;
    public static final int DISPLAY_TEXT_DIM = 0xFFA8A8A8;
    public static final int DISPLAY_FILL = 0xFF262626;
    public static final int TRACK = 0xFF8B8B8B;
    public static final int GOLD = 0xFFFFAA00;

    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280260_(PANEL, x, y, w, h, 4, 248, 166, 0, 0);
    }

    /**
     * Paints the box TRACK, then one-pixel 0xFF373737 strips along the top and left and white
     * strips along the bottom and right; each strip stops short, so the top-right and bottom-left
     * corner pixels keep TRACK.
     */
    public static void inset(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x, y, x + w, y + h, TRACK);
        g.m_280509_(x, y, x + w - 1, y + 1, 0xFF373737);
        g.m_280509_(x, y, x + 1, y + h - 1, 0xFF373737);
        g.m_280509_(x + 1, y + h - 1, x + w, y + h, 0xFFFFFFFF);
        g.m_280509_(x + w - 1, y + 1, x + w, y + h, 0xFFFFFFFF);
    }

    public static void display(GuiGraphics g, int x, int y, int w, int h) {
        inset(g, x, y, w, h);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, DISPLAY_FILL);
    }

    public static void key(GuiGraphics g, int x, int y, int w, int h, boolean highlighted) {
        g.m_280027_(WIDGETS, x, y, w, h, 20, 4, 200, 20, 0, highlighted ? 86 : 66);
    }

    public static void bar(GuiGraphics g, int x, int y, int w, int h, float fraction, int color) {
        // The frame sits one pixel outside on every side, so x, y, w and h give the fill area
        // itself.
        inset(g, x - 1, y - 1, w + 2, h + 2);
        g.m_280509_(x, y, x + w, y + h, 0xFF373737);
        // fraction is clamped to 0..1 before scaling: with w = 40, fraction 0.25 fills 10 pixels,
        // 1.5 fills all 40 and a negative value fills none.
        int filled = Math.round(w * Math.max(0F, Math.min(1F, fraction)));
        if (filled > 0) {
            g.m_280509_(x, y, x + filled, y + h, color);
            if (h > 2) {
                g.m_280509_(x, y, x + filled, y + 1, 0x60FFFFFF);
            }
        }
    }

    public static String clipped(Font font, Component text, int width) {
        if (font.m_92852_(text) <= width) {
            return text.getString();
        }
        // The kept text gets width minus the width of "..." (never below zero), so text plus
        // ellipsis stays within width whenever the ellipsis itself fits.
        return font.m_92834_(text.getString(), Math.max(0, width - font.m_92895_("..."))) + "...";
    }

    private VanillaGui() {
    }
}
