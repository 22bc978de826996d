// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.Font: measures and wraps text with an AWT font, in GUI units.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 1).deriveFont(8f);
    static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    /**
     * Widths come from an AWT sans-serif font at size 8, so they differ from Minecraft's glyph
     * widths.
     */
    public int m_92895_(String s) { return s.isEmpty() ? 0 : (int) Math.ceil(awt.getStringBounds(s, FRC).getWidth()); }
    public int m_92852_(Component c) { return m_92895_(c.getString()); }
    public int m_92724_(FormattedCharSequence s) { return m_92895_(s.text()); }

    /** The longest prefix of s no wider than width. */
    public String m_92834_(String s, int width) {
        int n = 0;
        while (n < s.length() && m_92895_(s.substring(0, n + 1)) <= width) n++;
        return s.substring(0, n);
    }

    /** Word-wraps the text to width; a word wider than a line is broken. */
    public List<FormattedCharSequence> m_92923_(Component text, int width) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : para.split(" ")) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (m_92895_(joined) <= width) { line = joined; continue; }
                if (!line.isEmpty()) out.add(FormattedCharSequence.forward(line));
                while (m_92895_(word) > width && word.length() > 1) {
                    String part = m_92834_(word, width);
                    if (part.isEmpty()) part = word.substring(0, 1);
                    out.add(FormattedCharSequence.forward(part));
                    word = word.substring(part.length());
                }
                line = word;
            }
            out.add(FormattedCharSequence.forward(line));
        }
        return out;
    }
}
