// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.GrindstoneMenu: strips non-curse enchantments from its input.
package net.minecraft.world.inventory;

import java.util.Map;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.*;

public class GrindstoneMenu extends AbstractContainerMenu {
    // Anonymous classes in this order: $1 input container, $2 slot 0, $3 slot 1, $4 result slot.
    private final Container repairSlots = new SimpleContainer(2) {
        @Override public void setChanged() { slotsChanged(this); }
    };
    private final Container resultSlots = new SimpleContainer(1);
    private final ContainerLevelAccess access;

    public GrindstoneMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(id);
        this.access = access;
        addSlot(new Slot(repairSlots, 0, 49, 19) {
            @Override public boolean mayPlace(ItemStack stack) { return grindable(stack); }
        });
        addSlot(new Slot(repairSlots, 1, 49, 40) {
            @Override public boolean mayPlace(ItemStack stack) { return grindable(stack); }
        });
        addSlot(new Slot(resultSlots, 0, 129, 34) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            // Minecraft also spawns experience for the removed enchantments here.
            @Override public void onTake(Player player, ItemStack stack) {
                repairSlots.setItem(0, ItemStack.f_41583_);
                repairSlots.setItem(1, ItemStack.f_41583_);
            }
        });
        addPlayerSlots(inventory);
    }

    private static boolean grindable(ItemStack stack) { return stack.m_41793_() || stack.m_150930_(Items.f_42690_); }

    @Override public void slotsChanged(Container container) { if (container == repairSlots) createResult(); }

    private void createResult() {
        ItemStack first = repairSlots.getItem(0), second = repairSlots.getItem(1);
        ItemStack input = first.m_41619_() ? second : first;
        if (input.m_41619_() || !first.m_41619_() && !second.m_41619_() && !first.m_150930_(second.m_41720_())) {
            resultSlots.setItem(0, ItemStack.f_41583_);
            return;
        }
        // Two inputs of one item give only a copy of the first, whereas Minecraft merges their
        // durability into one repaired item.
        ItemStack out = input.m_41777_();
        Map<Enchantment, Integer> kept = EnchantmentHelper.m_44831_(out);
        kept.keySet().removeIf(e -> !e.m_6589_());
        EnchantmentHelper.m_44865_(kept, out);
        if (out.m_150930_(Items.f_42690_) && kept.isEmpty()) out = new ItemStack(Items.f_42517_, out.getCount());
        resultSlots.setItem(0, out);
    }

    @Override public ItemStack quickMoveStack(Player player, int index) { return moveInCombiner(player, index); }
    /**
     * Minecraft also checks that the block is still a grindstone and that the player is within
     * reach.
     */
    @Override public boolean m_6875_(Player player) { return player.m_6084_() && access.m_6721_((level, pos) -> level.m_46805_(pos)).orElse(true); }

    @Override public void removed(Player player) {
        super.removed(player);
        clearContainer(player, repairSlots);
    }
}
