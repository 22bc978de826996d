// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.GuiGraphics: draws fills, text, items and panels into an image at GUI scale.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final Graphics2D g;
    private final int scale;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage image, int guiScale) {
        g = image.createGraphics();
        scale = guiScale;
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    public PoseStack m_280168_() { return pose; }

    private Graphics2D at(int argb) {
        g.setTransform(AffineTransform.getScaleInstance(scale, scale));
        g.translate(pose.x(), pose.y());
        g.setColor(new Color(argb, true));
        return g;
    }

    public void m_280509_(int x0, int y0, int x1, int y1, int argb) {
        at(argb).fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }

    public final List<String> texts = new ArrayList<>(); // what this frame wrote, for the host to read

    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) {
        texts.add(s);
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) text(font, s, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        text(font, s, x, y, color);
        return x + font.m_92895_(s) + (shadow ? 1 : 0);
    }

    private void text(Font font, String s, int x, int y, int color) {
        Graphics2D t = at(color);
        t.setFont(font.awt);
        t.drawString(s, (float) x, y + 7f);
    }

    public int m_280614_(Font font, Component c, int x, int y, int color, boolean shadow) { return m_280056_(font, c.getString(), x, y, color, shadow); }
    public int m_280649_(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) { return m_280056_(font, s.text(), x, y, color, shadow); }

    public void m_280653_(Font font, Component c, int x, int y, int color) {
        String s = c.getString();
        m_280056_(font, s, x - font.m_92895_(s) / 2, y, color, true);
    }

    // an item: a square coloured from its id, outlined when enchanted (or an enchanted book)
    public void m_280480_(ItemStack stack, int x, int y) {
        // Items are drawn as a coloured square; Minecraft renders the item's model and enchantment
        // glint.
        if (stack.m_41619_()) return;
        if (stack.m_41793_() || !stack.stored().isEmpty()) m_280509_(x + 1, y + 1, x + 15, y + 15, 0xFFE8D0FF);
        m_280509_(x + 2, y + 2, x + 14, y + 14, 0xFF000000 | stack.m_41720_().toString().hashCode());
    }

    /**
     * The texture and every slice and UV argument are ignored: a fixed grey bevelled panel is
     * drawn where Minecraft would sample tex.
     */
    public void m_280260_(ResourceLocation tex, int x, int y, int w, int h, int slice, int uw, int vh, int u, int v) {
        panel(x, y, w, h, 0xFFC6C6C6);
    }

    // widget atlas rows: v 46 disabled, 66 normal, 86 highlighted
    public void m_280027_(ResourceLocation tex, int x, int y, int w, int h, int sw, int sh, int uw, int vh, int u, int v) {
        // The texture is never read: only v picks one of three greys.
        panel(x, y, w, h, v >= 86 ? 0xFFA8A8A8 : v < 66 ? 0xFF5A5A5A : 0xFF8B8B8B);
    }

    private void panel(int x, int y, int w, int h, int fill) {
        m_280509_(x, y, x + w, y + h, fill);
        m_280509_(x, y, x + w - 1, y + 1, 0xFFFFFFFF);
        m_280509_(x, y, x + 1, y + h - 1, 0xFFFFFFFF);
        m_280509_(x + 1, y + h - 1, x + w, y + h, 0xFF555555);
        m_280509_(x + w - 1, y + 1, x + w, y + h, 0xFF555555);
    }

    // tooltip box at the mouse offset by (12, -12)
    public void renderTooltip(Font font, List<Component> lines, int x, int y) {
        int w = 0;
        for (Component c : lines) w = Math.max(w, font.m_92852_(c));
        int x0 = x + 12, y0 = y - 12, h = lines.size() * 10;
        m_280509_(x0 - 3, y0 - 3, x0 + w + 3, y0 + h + 1, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) m_280614_(font, lines.get(i), x0, y0 + i * 10, 0xFFFFFFFF, true);
    }

    public void m_280262_() { }
}
