/*
 * Pixel-art helpers for the binding overlay. They draw a 16x16 seal glyph scaled to a radius and
 * draw four L-shaped corner brackets around a point, all into a `VectorBatch`.
 */
package com.selradex.immersiveenchanting.client.render;

import com.selradex.immersiveenchanting.binding.SealGlyph;

final class PixelGlyphs {
    // Scales the 16x16 glyph grid to the given radius, filling each horizontal run of inked cells as one rectangle.
    static void draw(VectorBatch batch, SealGlyph glyph, int cx, int cy, float radius, int color) {
        // The side length is the diameter, at least 2 px. At radius 8 it is 16, so each glyph cell
        // is exactly one pixel.
        int size = Math.max(2, Math.round(radius * 2));
        int left = cx - size / 2;
        int top = cy - size / 2;
        for (int y = 0; y < SealGlyph.SIZE; y++) {
            for (int x = 0; x < SealGlyph.SIZE; x++) {
                if (!glyph.ink(x, y)) continue;
                int end = x + 1;
                while (end < SealGlyph.SIZE && glyph.ink(end, y)) end++;
                int x0 = left + x * size / SealGlyph.SIZE;
                int y0 = top + y * size / SealGlyph.SIZE;
                int x1 = left + end * size / SealGlyph.SIZE;
                int y1 = top + (y + 1) * size / SealGlyph.SIZE;
                // At sizes below the grid, the cell edges can collapse to zero width or height, so
                // every run is widened to at least one pixel.
                batch.rect(x0, y0, Math.max(x0 + 1, x1), Math.max(y0 + 1, y1), color);
                // Skips past the run just drawn; the loop increment then continues at `end`.
                x = end - 1;
            }
        }
    }

    /**
     * Each corner gets a horizontal and a vertical arm 5 px long pointing back toward the centre,
     * so the brackets frame a square of half-size `radius`.
     */
    static void corners(VectorBatch batch, int cx, int cy, int radius, int color) {
        for (int dx : new int[] {-1, 1}) {
            for (int dy : new int[] {-1, 1}) {
                int x = cx + dx * radius;
                int y = cy + dy * radius;
                batch.rect(Math.min(x, x - dx * 4), y, Math.max(x, x - dx * 4) + 1, y + 1, color);
                batch.rect(x, Math.min(y, y - dy * 4), x + 1, Math.max(y, y - dy * 4) + 1, color);
            }
        }
    }

    private PixelGlyphs() {
    }
}
