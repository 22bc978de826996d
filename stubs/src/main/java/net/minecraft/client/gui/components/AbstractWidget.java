// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.AbstractWidget: a clickable box with a label.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractWidget {
    private static final ResourceLocation WIDGETS = new ResourceLocation("textures/gui/widgets.png");
    protected final int x, y, width, height;
    protected Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Component getMessage() { return message; }
    public abstract void onClick();

    public boolean isMouseOver(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }

    /**
     * No click sound is played and no active or visible state is checked, unlike Minecraft's
     * widget, which plays the button sound before onClick.
     */
    public boolean mouseClicked(double mx, double my, int button) {
        if (button != 0 || !isMouseOver(mx, my)) return false;
        onClick();
        return true;
    }

    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        g.m_280027_(WIDGETS, x, y, width, height, 20, 4, 200, 20, 0, isMouseOver(mx, my) ? 86 : 66);
        g.m_280653_(Minecraft.m_91087_().f_91062_, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }
}
