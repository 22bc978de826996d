/*
 * Maps theme ids to overlay colours and sets the alpha of packed colours.
 */
package com.selradex.immersiveenchanting.client.render;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Theme colours for the overlay's glyphs and thread. */
public final class Palette {
    public record Theme(int glyph, int secondary) {}

    public static final Theme ARCANE = new Theme(0xB58CFF, 0x6A4FB3);
    private static final Map<String, Theme> THEMES = Map.of("immersive_enchanting:arcane", ARCANE);

    /** Replaces the alpha byte; alpha runs 0..1. */
    public static int withAlpha(int argb, float alpha) {
        // Alpha is clamped to 0..1 and then scaled, e.g. 0.5 rounds 127.5 to 128, so
        // withAlpha(0xB58CFF, 0.5F) gives 0x80B58CFF; a NaN alpha ends up as 0.
        int a = Math.round(Math.max(0F, Math.min(1F, alpha)) * 255F);
        return a << 24 | argb & 0xFFFFFF;
    }

    /** The theme for an id; unknown ids draw as arcane. */
    public static Theme theme(ResourceLocation id) {
        return id == null ? ARCANE : THEMES.getOrDefault(id.toString(), ARCANE);
    }

    private Palette() {}
}
