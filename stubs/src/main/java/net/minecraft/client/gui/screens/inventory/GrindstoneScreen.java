// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.inventory.GrindstoneScreen: the grindstone menu view.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.GrindstoneMenu;

public class GrindstoneScreen extends AbstractContainerScreen<GrindstoneMenu> {
    public GrindstoneScreen(GrindstoneMenu menu, Inventory inventory, Component title) { super(menu, inventory, title); }
}
