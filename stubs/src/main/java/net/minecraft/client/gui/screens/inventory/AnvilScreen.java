// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.inventory.AnvilScreen: the anvil menu view.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AnvilMenu;

/**
 * There is no rename box, unlike Minecraft's anvil screen.
 */
public class AnvilScreen extends AbstractContainerScreen<AnvilMenu> {
    public AnvilScreen(AnvilMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }
}
