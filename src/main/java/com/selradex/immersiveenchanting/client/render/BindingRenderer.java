/*
 * Draws the binding minigame overlay and the small seal-count preview box shown beside a container
 * screen. `render` dims the screen, lays out a clamped panel and splits it into a title row, a
 * central field and instruction lines below. With no run it shows a waiting message; otherwise it
 * draws seal glyphs, timing band, feedback sparks and progress marks into one `VectorBatch`, then
 * draws the two item stacks and the cue text on top. Timing values come from `BindingRun`,
 * `BindingRules` and `BindingFeedback`, and `ClientConfig` switches between the animated,
 * reduced-motion and high-contrast variants.
 */
package com.selradex.immersiveenchanting.client.render;

import com.selradex.immersiveenchanting.binding.BindingFeedback;
import com.selradex.immersiveenchanting.binding.BindingRules;
import com.selradex.immersiveenchanting.binding.BindingRun;
import com.selradex.immersiveenchanting.binding.SealGlyph;
import com.selradex.immersiveenchanting.client.BindingOverlay;
import com.selradex.immersiveenchanting.client.RitualKeyMappings;
import com.selradex.immersiveenchanting.config.ClientConfig;
import com.selradex.immersiveenchanting.network.BindingPackets;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class BindingRenderer {
    /**
     * Unit offsets for spark positions: the first four are the axis directions and the last four
     * the diagonals, so a plain burst that uses only the first four stays on the axes.
     */
    private static final int[][] SPARKS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, 1}, {1, -1}, {-1, -1}};
    /**
     * Horizontal distance in pixels between centres of neighbouring progress marks.
     */
    private static final int MARK_SPACING = 26;

    /**
     * Every pose entry opened here must be closed before returning, which is why the waiting
     * branch pops before its early return.
     */
    public static void render(GuiGraphics g, BindingOverlay.View view, int width, int height) {
        Font font = Minecraft.m_91087_().f_91062_;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0.0F, 0.0F, 400.0F);
        g.m_280509_(0, 0, width, height, Palette.withAlpha(0, (float) ClientConfig.get(ClientConfig.BACKGROUND_DIM)));
        // The panel is at most 316x208 and keeps a 4 px margin on each side of smaller screens,
        // e.g. a 300-wide screen gives w = 292, offset (300 - 292) / 2 = 4.
        int w = Math.min(316, width - 8);
        int h = Math.min(208, height - 8);
        g.m_280168_().m_252880_((width - w) / 2, (height - h) / 2, 0.0F);
        VanillaGui.panel(g, 0, 0, w, h);
        BindingRun run = view.run();
        boolean reduced = ClientConfig.get(ClientConfig.REDUCED_MOTION);
        Component progress = run == null ? Component.m_237119_() : progress(run.seals(), run.requiredSeals());
        // The title is clipped so it cannot run into the right-aligned progress text plus a 16 px
        // gap.
        g.m_280056_(font, VanillaGui.clipped(font, title(view), w - 24 - font.m_92852_(progress)),
            8, 7, VanillaGui.LABEL, false);
        g.m_280614_(font, progress, w - 8 - font.m_92852_(progress), 7, VanillaGui.LABEL, false);
        boolean expanding = run == null || run.rules().process().expanding();
        Component instruction = Component.m_237110_(reduced ? "immersive_enchanting.binding.instruction_reduced"
            : expanding ? "immersive_enchanting.binding.instruction"
            : "immersive_enchanting.binding.instruction_unbinding", RitualKeyMappings.BIND.m_90863_());
        List<FormattedCharSequence> lines = font.m_92923_(instruction, w - 16);
        // Taller panels keep more instruction lines: h 208 shows up to 3, h 150 shows 2, below 120
        // only 1.
        int shown = Math.min(lines.size(), h >= 170 ? 3 : h >= 120 ? 2 : 1);
        int fieldTop = 19;
        // The field ends above the shown instruction lines; with h = 208 and three lines,
        // fieldBottom = 208 - 7 - 30 - 3 = 168.
        int fieldBottom = h - 7 - shown * 10 - 3;
        VanillaGui.display(g, 8, fieldTop, w - 16, fieldBottom - fieldTop);
        for (int i = 0; i < shown; i++) {
            FormattedCharSequence line = lines.get(i);
            g.m_280649_(font, line, (w - font.m_92724_(line)) / 2, fieldBottom + 4 + i * 10, VanillaGui.LABEL, false);
        }
        if (run == null) {
            centered(g, font, text("waiting"), w / 2, (fieldTop + fieldBottom) / 2 - 4, VanillaGui.DISPLAY_TEXT, true);
            g.m_280168_().m_85849_();
            return;
        }

        boolean contrast = ClientConfig.get(ClientConfig.HIGH_CONTRAST_RUNES);
        Palette.Theme theme = Palette.theme(view.theme());
        int ink = contrast ? 0xFFFFFFFF : 0xFF000000 | theme.glyph();
        int ghost = contrast ? 0xFFB0B0B0 : 0xFF747474;
        int band = contrast ? 0xFF525252 : 0xFF41464A;
        int cueY = fieldTop + 6;
        int progressY = fieldBottom - 13;
        int regionTop = cueY + 12;
        int regionBottom = progressY - 11;
        int cy = (regionTop + regionBottom) / 2;
        // The glyph radius is half the free vertical region divided by the largest scale the glyph
        // can reach, clamped to 10..34. With fieldTop 19 and fieldBottom 168 the region is
        // 37..144, so the half-height is 53.5 before division.
        int radius = Math.max(10, Math.min(34, (int) Math.floor(((regionBottom - regionTop) / 2f) / BindingFeedback.maxScale(expanding))));
        int cx = w * 2 / 3;
        int sourceX = w / 5;
        long now = view.now();
        int seal = BindingFeedback.displaySeal(run, now);
        SealGlyph glyph = view.glyphs().get(seal);
        int target = run.rules().targetMs(seal);
        int window = run.rules().windowMs();
        boolean overlap = BindingFeedback.inWindow(run, now);
        boolean success = BindingFeedback.success(run);
        // Before any judgement the age is `Long.MAX_VALUE`, so `feedback` below stays false.
        long age = run.judgedAt() < 0 ? Long.MAX_VALUE : Math.max(0, now - run.judgedAt());
        int effectMs = success ? BindingRules.TRANSITION_MS : BindingRules.RECOVERY_MS;
        // Release feedback lasts `TRANSITION_MS` after a success and `RECOVERY_MS` otherwise, and
        // only while the key is not held.
        boolean feedback = !run.holding() && age < effectMs;
        int itemY = reduced ? cy - 12 : cy;

        VanillaGui.inset(g, sourceX - 9, cy - 9, 18, 18);
        VanillaGui.inset(g, cx - 9, itemY - 9, 18, 18);
        g.m_280262_();
        VectorBatch b = new VectorBatch().begin(g);
        int thread = contrast ? 0xFFB0B0B0 : 0xFF000000 | theme.secondary();
        // Dashed thread from the source slot to just short of the glyph: each dash is 3 px wide
        // every 4 px, and `(x / 8) % 2` drops it one pixel on every other pair of dashes for a
        // wavy line.
        for (int x = sourceX + 12; x < cx - radius - 4; x += 4) {
            b.rect(x, cy + (x / 8) % 2, x + 3, cy + (x / 8) % 2 + 1, thread);
        }
        if (reduced) {
            PixelGlyphs.draw(b, glyph, cx, itemY, radius * 0.8f, overlap ? ink : ghost);
            int x0 = sourceX + 30, length = w - x0 - 30, y = progressY - 18;
            float scale = 1.5f;
            // The reduced-motion bar spans 1.5 times the target hold time, so the ideal release
            // sits at length / 1.5. For length 200, target 1000 and window 150, ideal is x0 +
            // 133.3 and span is 20, giving a band from about x0 + 113 to x0 + 153.
            float ideal = x0 + length / scale, span = length * (float) window / target / scale;
            b.rect(x0, y, x0 + length, y + 1, ghost);
            b.rect(Math.round(ideal - span), y - 4, Math.round(ideal + span) + 1, y + 5, band);
            b.rect(Math.round(ideal - span), y - 4, Math.round(ideal - span) + 1, y + 5, ghost);
            b.rect(Math.round(ideal + span), y - 4, Math.round(ideal + span) + 1, y + 5, ghost);
            if (run.holding()) {
                // The hold marker moves in proportion to held time / target and stops at the bar's
                // right end once that ratio reaches 1.5.
                int x = Math.round(x0 + length * (float) Math.min(scale, (double) (now - run.pressedAt()) / target) / scale);
                b.rect(x - 1, y - 6, x + 1, y + 7, ink);
            }
        } else {
            // The band radii are the glyph sizes at the earliest and latest accepted release
            // times. `inner` and `outer` are ordered because unbinding may shrink instead of grow.
            float lowEdge = BindingFeedback.radius(target - window, target, radius, expanding);
            float highEdge = BindingFeedback.radius(target + window, target, radius, expanding);
            float inner = Math.min(lowEdge, highEdge), outer = Math.max(lowEdge, highEdge);
            for (float r = inner; r < outer; r += 0.5f) PixelGlyphs.draw(b, glyph, cx, cy, r, band);
            // The loop stops before `outer`, so the outermost band outline is drawn separately.
            PixelGlyphs.draw(b, glyph, cx, cy, outer, band);
            PixelGlyphs.draw(b, glyph, cx, cy, radius, ghost);
            if (run.holding()) {
                // The held glyph slides from the source slot to the target over the first 220 ms
                // of the hold, while its size follows the hold time.
                float departure = (float) Math.min(1.0, (now - run.pressedAt()) / 220.0);
                int x = Math.round(sourceX + (cx - sourceX) * departure);
                PixelGlyphs.draw(b, glyph, x, cy, BindingFeedback.radius(now - run.pressedAt(), target, radius, expanding), ink);
            } else if (feedback && !view.confirmed()) {
                float fraction = (float) age / effectMs;
                boolean early = run.verdict() == BindingRun.Verdict.TOO_EARLY;
                long heldMs = run.judgedAt() - run.pressedAt();
                float releasedRadius = BindingFeedback.radius(heldMs, target, radius, expanding);
                if (success || early) {
                    float releasedX = sourceX + (cx - sourceX) * (float) Math.min(1.0, heldMs / 220.0);
                    int x = early ? Math.round(releasedX + (sourceX - releasedX) * fraction) : cx;
                    PixelGlyphs.draw(b, glyph, x, cy, releasedRadius * (1.0f - fraction), Palette.withAlpha(ink, 1.0f - fraction * 0.6f));
                } else if (run.verdict() == BindingRun.Verdict.TOO_LATE) {
                    sparks(b, cx, cy, Math.round(releasedRadius), fraction, ink, false);
                }
            }
        }
        if (overlap) PixelGlyphs.corners(b, cx, itemY, radius + 3, 0xFFFFFFFF);
        if (feedback) {
            // The corner accent uses the ink colour on success and gold (white in high contrast)
            // on a miss.
            int accent = success ? ink : contrast ? 0xFFFFFFFF : VanillaGui.GOLD;
            PixelGlyphs.corners(b, cx, itemY, radius + 3, accent);
            if (success && !reduced && !view.confirmed()) {
                sparks(b, cx, itemY, 12, (float) age / effectMs, ink, false);
            }
        }

        int required = run.requiredSeals();
        for (int i = 0; i < required; i++) {
            // Marks are centred on the panel: with `required = 3` the offsets are -26, 0 and +26
            // px.
            int x = w / 2 + Math.round((i - (required - 1) / 2f) * MARK_SPACING);
            // `view.glyphs()` needs at least `required` entries here. Secured seals are inked and
            // underlined, and the next seal gets white corners.
            PixelGlyphs.draw(b, view.glyphs().get(i), x, progressY, 8, i < run.seals() ? ink : ghost);
            if (i < run.seals()) {
                b.rect(x - 6, progressY + 9, x + 7, progressY + 10, ink);
            } else if (i == run.seals()) {
                PixelGlyphs.corners(b, x, progressY, 10, 0xFFFFFFFF);
            }
        }
        if (view.confirmed()) {
            // The completion effect fraction reaches 1 at `COMPLETION_MS` and stays there.
            float fraction = Math.min(1, view.completionAge() / (float) BindingRules.COMPLETION_MS);
            if (reduced) {
                PixelGlyphs.corners(b, cx, itemY, radius + 3, ink);
                if (run.perfectRun()) PixelGlyphs.corners(b, cx, itemY, radius + 6, 0xFFFFFFFF);
            } else {
                sparks(b, cx, itemY, radius, fraction, ink, run.perfectRun());
            }
        }
        b.end();
        // Item stacks and their backing squares are drawn after the batch ends, at a small extra
        // depth, so they sit over the glyph shapes.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0.0F, 0.0F, 20.0F);
        g.m_280509_(sourceX - 8, cy - 8, sourceX + 8, cy + 8, VanillaGui.TRACK);
        g.m_280509_(cx - 8, itemY - 8, cx + 8, itemY + 8, VanillaGui.TRACK);
        g.m_280480_(view.source(), sourceX - 8, cy - 8);
        g.m_280480_(view.target(), cx - 8, itemY - 8);
        g.m_280168_().m_85849_();
        // The cue text turns white while the release window is open.
        centered(g, font, text(BindingFeedback.cue(run, now, view.needsRelease(), view.confirmed())),
            w / 2, cueY, overlap ? 0xFFFFFFFF : VanillaGui.DISPLAY_TEXT, true);
        g.m_280168_().m_85849_();
    }

    /**
     * The box sits above the screen's top-right corner, moves below the screen if there is less
     * than 2 px above it, and is skipped if its bottom would pass `screen.f_96544_`.
     */
    public static void renderPreview(GuiGraphics g, AbstractContainerScreen<?> screen, BindingPackets.Preview preview) {
        Font font = Minecraft.m_91087_().f_91062_;
        Component label = Component.m_237110_(preview.seals() == 1 ? "immersive_enchanting.binding.preview_one"
            : "immersive_enchanting.binding.preview", tier(preview.tier().id()), preview.seals());
        int marks = preview.seals();
        // Each diamond mark is 7 px wide with 2 px gaps, e.g. 3 seals give 3*7 + 2*2 = 25 px.
        int markWidth = marks * 7 + (marks - 1) * 2;
        int boxW = 5 + markWidth + 5 + font.m_92852_(label) + 5;
        int boxH = 14;
        int x = screen.getGuiLeft() + screen.getXSize() - boxW;
        int y = screen.getGuiTop() - boxH - 2;
        if (y < 2) y = screen.getGuiTop() + screen.getYSize() + 2;
        if (y + boxH > screen.f_96544_) return;
        boolean contrast = ClientConfig.get(ClientConfig.HIGH_CONTRAST_RUNES);
        int color = contrast ? 0xFFFFFFFF : VanillaGui.GOLD;
        VanillaGui.display(g, x, y, boxW, boxH);
        for (int i = 0; i < marks; i++) diamond(g, x + 5 + i * 9, y + 3, color);
        g.m_280614_(font, label, x + 5 + markWidth + 5, y + 3, contrast ? 0xFFFFFFFF : VanillaGui.DISPLAY_TEXT, false);
    }

    /**
     * `d` runs 3,2,1,0,1,2,3 over the seven rows, so the two pixels per row trace a 7x7 diamond
     * outline that starts one pixel below `y`.
     */
    private static void diamond(GuiGraphics g, int x, int y, int color) {
        for (int row = 0; row < 7; row++) {
            int d = Math.abs(3 - row);
            g.m_280509_(x + d, y + row + 1, x + d + 1, y + row + 2, color);
            g.m_280509_(x + 6 - d, y + row + 1, x + 7 - d, y + row + 2, color);
        }
    }

    private static Component title(BindingOverlay.View view) {
        BindingRun run = view.run();
        if (run == null) return text("title_pending");
        Component process = Component.m_237115_("immersive_enchanting.binding.process." + run.rules().process().id());
        return view.practice()
            ? Component.m_237110_("immersive_enchanting.binding.practice_title", process, tier(run.rules().tier().id()))
            : Component.m_237110_("immersive_enchanting.binding.title", process);
    }

    /**
     * Uses the singular translation key when exactly one seal is required.
     */
    public static Component progress(int secured, int required) {
        return Component.m_237110_(required == 1 ? "immersive_enchanting.binding.progress_one"
            : "immersive_enchanting.binding.progress", secured, required);
    }

    public static Component tier(String id) {
        return Component.m_237115_("immersive_enchanting.binding.tier." + id);
    }

    /**
     * `age` is a 0..1 fraction: sparks move out 10 px past `radius` and fade to 25% alpha over it.
     * A perfect burst uses all eight directions at 3 px, a plain one the four axis directions at 2
     * px.
     */
    private static void sparks(VectorBatch b, int cx, int cy, int radius, float age, int color, boolean perfect) {
        int distance = radius + Math.round(age * 10);
        int size = perfect ? 3 : 2;
        int count = perfect ? SPARKS.length : 4;
        for (int i = 0; i < count; i++) {
            int x = cx + SPARKS[i][0] * distance;
            int y = cy + SPARKS[i][1] * distance;
            b.rect(x - 1, y - 1, x + size - 1, y + size - 1, Palette.withAlpha(color, 1.0f - age * 0.75f));
        }
    }

    private static void centered(GuiGraphics g, Font font, Component text, int x, int y, int color, boolean shadow) {
        // Integer halving of the text width can leave the text one pixel left of true centre.
        g.m_280614_(font, text, x - font.m_92852_(text) / 2, y, color, shadow);
    }

    private static Component text(String suffix) {
        return Component.m_237115_("immersive_enchanting.binding." + suffix);
    }

    private BindingRenderer() {
    }
}
