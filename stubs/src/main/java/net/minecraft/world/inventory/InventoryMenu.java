// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.InventoryMenu: the player's own inventory menu (id 0).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    /**
     * Minecraft's version also has crafting, armor and offhand slots.
     */
    public InventoryMenu(Player player) { super(0); addPlayerSlots(player.m_150109_()); }

    public boolean m_6875_(Player player) { return true; }
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.f_41583_; }
}
