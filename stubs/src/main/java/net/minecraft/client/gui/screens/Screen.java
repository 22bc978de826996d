// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.Screen: a titled screen with widgets and input handling.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class Screen {
    public final Component f_96539_;
    public int f_96543_, f_96544_;
    public Font f_96547_;
    protected Minecraft minecraft;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) { f_96539_ = title; }

    public final void init(Minecraft mc, int width, int height) {
        minecraft = mc;
        f_96547_ = mc.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() { }
    public void m_86600_() { }
    public boolean m_7043_() { return true; }
    public void removed() { }
    public List<AbstractWidget> widgets() { return widgets; }

    protected <T extends AbstractWidget> T m_142416_(T widget) { widgets.add(widget); return widget; }

    public void m_280273_(GuiGraphics g) { g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : widgets) w.m_88315_(g, mouseX, mouseY, partialTick);
    }

    public boolean keyPressed(int key, int scan, int modifiers) {
        if (key != GLFW.GLFW_KEY_ESCAPE) return false;
        onClose();
        return true;
    }

    public boolean mouseClicked(double x, double y, int button) {
        // The first widget that accepts the click ends the search, and no focus or drag state is
        // set, unlike Minecraft's Screen, which focuses the clicked child.
        for (AbstractWidget w : List.copyOf(widgets)) if (w.mouseClicked(x, y, button)) return true;
        return false;
    }

    public void onClose() { minecraft.m_91152_(null); }
}
