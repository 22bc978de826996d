// Stand-in for Minecraft 1.20.1's AbstractContainerScreen: a centred 176x166 menu view; slot clicks go to the game mode.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    private static final ResourceLocation PANEL = new ResourceLocation("textures/gui/container/generic.png");
    protected final T menu;
    protected int imageWidth = 176, imageHeight = 166, leftPos, topPos;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override protected void m_7856_() {
        leftPos = (f_96543_ - imageWidth) / 2;
        topPos = (f_96544_ - imageHeight) / 2;
    }

    public T m_6262_() { return menu; }
    public int getGuiLeft() { return leftPos; }
    public int getGuiTop() { return topPos; }
    public int getXSize() { return imageWidth; }
    public int getYSize() { return imageHeight; }

    public void clickSlot(int slot, int button, ClickType type) {
        minecraft.gameMode.handleInventoryMouseClick(menu.f_38840_, slot, button, type, minecraft.f_91074_);
    }

    private Slot slotAt(double x, double y) {
        for (Slot s : menu.f_38839_) {
            double sx = x - leftPos - s.x, sy = y - topPos - s.y;
            if (sx >= -1 && sy >= -1 && sx < 17 && sy < 17) return s;
        }
        return null;
    }

    /**
     * Every slot press goes out as PICKUP with the pressed button, while Minecraft's screen also
     * sends QUICK_MOVE for Shift-clicks and splits stacks by dragging.
     */
    @Override public boolean mouseClicked(double x, double y, int button) {
        if (super.mouseClicked(x, y, button)) return true;
        Slot s = slotAt(x, y);
        if (s != null) clickSlot(s.index, button, ClickType.PICKUP);
        return s != null;
    }

    @Override public void onClose() {
        minecraft.gameMode.closeContainer(menu.f_38840_);
        minecraft.f_91074_.f_36096_ = minecraft.f_91074_.inventoryMenu;
        super.onClose();
    }

    protected void renderLabels(GuiGraphics g) { g.m_280614_(f_96547_, f_96539_, 8, 6, 0xFF404040, false); }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280260_(PANEL, leftPos, topPos, imageWidth, imageHeight, 4, 256, 256, 0, 0);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(leftPos, topPos, 0);
        for (Slot s : menu.f_38839_) {
            g.m_280509_(s.x - 1, s.y - 1, s.x + 17, s.y + 17, 0xFF373737);
            g.m_280509_(s.x, s.y, s.x + 16, s.y + 16, 0xFF8B8B8B);
            g.m_280480_(s.m_7993_(), s.x, s.y);
        }
        renderLabels(g);
        g.m_280168_().m_85849_();
        super.m_88315_(g, mouseX, mouseY, partialTick);
        Slot hovered = slotAt(mouseX, mouseY);
        ItemStack stack = hovered == null ? ItemStack.f_41583_ : hovered.m_7993_();
        if (!stack.m_41619_() && menu.m_142621_().m_41619_()) {
            // The tooltip is one line, the custom name or else the item's toString, while
            // Minecraft's lists the hover name and more lines such as enchantments.
            if (!MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.Pre(stack)))
                g.renderTooltip(f_96547_, List.of(Component.literal(stack.customName() != null ? stack.customName() : stack.m_41720_().toString())), mouseX, mouseY);
        }
    }
}
