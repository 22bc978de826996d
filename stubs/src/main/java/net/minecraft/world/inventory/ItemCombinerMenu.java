// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.ItemCombinerMenu: two inputs and a result computed from them.
package net.minecraft.world.inventory;

import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.ItemStack;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final ContainerLevelAccess access;
    protected final Player player;
    protected final SimpleContainer inputSlots = new SimpleContainer(2) {
        @Override public void setChanged() { slotsChanged(this); }
    };
    protected final SimpleContainer resultSlots = new SimpleContainer(1);

    public ItemCombinerMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(id);
        this.access = access;
        player = inventory.player;
        addSlot(new Slot(inputSlots, 0, 27, 47));
        addSlot(new Slot(inputSlots, 1, 76, 47));
        addSlot(new Slot(resultSlots, 0, 134, 47) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public boolean m_8010_(Player p) { return mayPickup(p, !m_7993_().m_41619_()); }
            @Override public void onTake(Player p, ItemStack stack) { ItemCombinerMenu.this.onTake(p, stack); }
        });
        addPlayerSlots(inventory);
    }

    public abstract void createResult();
    protected abstract boolean mayPickup(Player player, boolean hasStack);
    protected abstract void onTake(Player player, ItemStack stack);

    @Override public void slotsChanged(Container container) { if (container == inputSlots) createResult(); }
    @Override public ItemStack quickMoveStack(Player player, int index) { return moveInCombiner(player, index); }
    /**
     * Minecraft also checks the block type and that the player is within reach.
     */
    @Override public boolean m_6875_(Player player) { return player.m_6084_() && access.m_6721_((level, pos) -> level.m_46805_(pos)).orElse(true); }

    @Override public void removed(Player player) {
        super.removed(player);
        // Minecraft clears the inputs only through access, so with ContainerLevelAccess.NULL they
        // stay, while here they always go back to the player.
        clearContainer(player, inputSlots);
    }
}
