/*
 * Validates a 16x16 sigil made of '.' and '#' rows and picks reproducible sets of sigils that look
 * different from one another. The constructor rejects grids of the wrong size, with other
 * characters, or with too little, too much or too narrow ink. difference scores a pair by pixel
 * mismatch, and select uses that score to pick glyphs greedily.
 */
package com.selradex.immersiveenchanting.binding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 * A fixed 16x16 sigil drawn with '.' and '#'.
 */
public record SealGlyph(String id, List<String> pixels) {
    public static final int SIZE = 16;

    public SealGlyph {
        pixels = List.copyOf(pixels);
        if (id == null || id.isBlank() || pixels.size() != SIZE) {
            throw new IllegalArgumentException("Expected an id and 16 rows");
        }
        int count = 0;
        // The bounds start inverted, so the first ink pixel sets all four.
        int left = SIZE, right = -1, top = SIZE, bottom = -1;
        for (int y = 0; y < SIZE; y++) {
            String row = pixels.get(y);
            if (row.length() != SIZE) throw new IllegalArgumentException("Each glyph row must contain 16 pixels");
            for (int x = 0; x < SIZE; x++) {
                char c = row.charAt(x);
                if (c != '.' && c != '#') throw new IllegalArgumentException("Glyph pixels must be '.' or '#'");
                if (c == '#') {
                    count++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // Between 12 and 128 ink pixels, spanning at least 9 pixels on both axes.
        if (count < 12 || count > 128 || right - left < 8 || bottom - top < 8) {
            // Ink spanning columns 3 to 11 gives 11-3 = 8 and passes, while columns 3 to 10 give 7
            // and fail; rows are tested the same way.
            throw new IllegalArgumentException("Glyph must be legible line art spanning at least 9 pixels on both axes (12–128 ink pixels)");
        }
    }

    public boolean ink(int x, int y) { return pixels.get(y).charAt(x) == '#'; }

    /** Area-normalised symmetric difference. */
    public double difference(SealGlyph other) {
        // With 12 ink pixels against a glyph sharing 6 of them plus 6 of its own, union is 18 and
        // different is 12, giving about 0.67; identical glyphs give 0. Each valid glyph has at
        // least 12 ink pixels, so union is never zero.
        int different = 0, union = 0;
        for (int y = 0; y < SIZE; y++) for (int x = 0; x < SIZE; x++) {
            boolean a = ink(x, y), b = other.ink(x, y);
            if (a || b) union++;
            if (a != b) different++;
        }
        return (double) different / union;
    }

    /**
     * Deterministic selection: glyphs with duplicate pixels are dropped, the
     * rest shuffled by the seed, then picked greedily by largest minimum
     * difference to those already selected.
     */
    public static List<SealGlyph> select(List<SealGlyph> pool, long seed, int count) {
        if (count < 1 || count > BindingProcess.MAX_SEALS) throw new IllegalArgumentException("Seal count out of range: " + count);
        HashSet<List<String>> seen = new HashSet<>();
        List<SealGlyph> remaining = new ArrayList<>();
        // Duplicates are detected by their pixel rows, not by id, and the first one in pool order
        // is kept.
        for (SealGlyph glyph : pool) if (seen.add(glyph.pixels)) remaining.add(glyph);
        if (remaining.size() < count) throw new IllegalArgumentException("Need " + count + " distinct glyphs");
        Collections.shuffle(remaining, new Random(seed));
        List<SealGlyph> selected = new ArrayList<>();
        selected.add(remaining.remove(0));
        while (selected.size() < count) {
            int best = 0; double bestDistance = -1;
            for (int i = 0; i < remaining.size(); i++) {
                SealGlyph candidate = remaining.get(i);
                double distance = selected.stream().mapToDouble(candidate::difference).min().orElse(1);
                if (distance > bestDistance) { bestDistance = distance; best = i; }
                // A candidate this different is good enough; stop searching.
                if (distance >= 0.55) break;
            }
            // The glyph that triggers the early break is always the one taken, because an earlier
            // candidate at 0.55 or more would already have stopped the loop; on ties the earliest
            // candidate wins.
            selected.add(remaining.remove(best));
        }
        return List.copyOf(selected);
    }
}
