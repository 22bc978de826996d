// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.AbstractContainerMenu: slots, the cursor stack, clicks and a state id.
package net.minecraft.world.inventory;

import java.util.*;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_, seenCarried = ItemStack.f_41583_;
    private final List<ItemStack> seen = new ArrayList<>();
    private int stateId;

    protected AbstractContainerMenu(int containerId) { f_38840_ = containerId; }

    protected Slot addSlot(Slot slot) { slot.index = f_38839_.size(); f_38839_.add(slot); return slot; }

    // the 36 player slots: hotbar row below the three main rows
    protected void addPlayerSlots(Inventory inventory) {
        for (int i = 0; i < 36; i++) addSlot(new Slot(inventory, i, 8 + i % 9 * 18, i < 9 ? 142 : 66 + i / 9 * 18));
    }

    public Slot m_38853_(int index) { return f_38839_.get(index); }
    public ItemStack m_142621_() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }
    /**
     * Minecraft's getStateId only reads the id, while this one first counts any change not yet
     * seen.
     */
    public int m_182424_() { sync(); return stateId; }
    /**
     * Minecraft masks the id to 15 bits, so it wraps after 32767, while this stub never wraps.
     */
    public int incrementStateId() { sync(); return ++stateId; }
    public void m_150429_() { sync(); }
    public void m_38946_() { sync(); }
    public boolean m_5882_(ItemStack stack, Slot slot) { return true; }
    public void slotsChanged(Container container) {}
    public abstract boolean m_6875_(Player player);
    public abstract ItemStack quickMoveStack(Player player, int index);

    // the state id rises once per change of slots or cursor seen since the last look
    private void sync() {
        boolean changed = seen.size() != f_38839_.size() || !ItemStack.m_41728_(seenCarried, carried);
        for (int i = 0; !changed && i < seen.size(); i++) changed = !ItemStack.m_41728_(seen.get(i), f_38839_.get(i).m_7993_());
        if (!changed) return;
        stateId++;
        seen.clear();
        for (Slot slot : f_38839_) seen.add(slot.m_7993_().m_41777_());
        seenCarried = carried.m_41777_();
    }

    public void m_150399_(int slot, int button, ClickType type, Player player) { clicked(slot, button, type, player); }

    public void clicked(int index, int button, ClickType type, Player player) {
        // Clicks outside the slots, such as -999, do nothing here, whereas in Minecraft that drops
        // the cursor stack.
        if (index < 0 || index >= f_38839_.size()) return;
        Slot slot = f_38839_.get(index);
        ItemStack in = slot.m_7993_();
        // Only PICKUP, QUICK_MOVE and PICKUP_ALL act here, while Minecraft also handles SWAP,
        // CLONE, THROW and QUICK_CRAFT.
        if (type == ClickType.PICKUP) {
            if (carried.m_41619_()) {
                if (!in.m_41619_() && slot.m_8010_(player)) {
                    ItemStack taken = slot.remove(button == 0 ? in.getCount() : (in.getCount() + 1) / 2);
                    carried = taken;
                    slot.onTake(player, taken);
                }
            } else if (slot.mayPlace(carried)) {
                if (in.m_41619_()) slot.set(carried.split(button == 0 ? carried.getCount() : 1));
                else if (ItemStack.isSameItemSameTags(in, carried)) {
                    int n = Math.min(button == 0 ? carried.getCount() : 1, in.getMaxStackSize() - in.getCount());
                    in.grow(n); carried.shrink(n); slot.setChanged();
                } else if (slot.m_8010_(player)) { slot.set(carried); carried = in; }
            }
        } else if (type == ClickType.QUICK_MOVE) {
            // Called once here, whereas Minecraft repeats quickMoveStack while it returns a stack
            // of the item still in the slot.
            if (slot.m_8010_(player)) quickMoveStack(player, index);
        } else if (type == ClickType.PICKUP_ALL && !carried.m_41619_()) {
            for (Slot from : f_38839_) {
                ItemStack have = from.m_7993_();
                int room = carried.getMaxStackSize() - carried.getCount();
                if (room <= 0) break;
                if (have.m_41619_() || !ItemStack.isSameItemSameTags(have, carried) || !m_5882_(carried, from) || !from.m_8010_(player)) continue;
                ItemStack taken = from.remove(Math.min(room, have.getCount()));
                carried.grow(taken.getCount());
                from.onTake(player, taken);
            }
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
    }

    // shift-click in a menu with inputs 0-1, result 2, player 3-38
    protected ItemStack moveInCombiner(Player player, int index) {
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.m_7993_(), before = stack.m_41777_();
        if (stack.m_41619_() || !(index < 3 ? moveItemStackTo(stack, 3, f_38839_.size()) : moveItemStackTo(stack, 0, 2))) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.set(ItemStack.f_41583_); else slot.setChanged();
        if (index == 2) slot.onTake(player, before);
        return before;
    }

    // merges into equal stacks, then fills empty slots in [from, to); true when anything moved
    protected boolean moveItemStackTo(ItemStack stack, int from, int to) {
        int before = stack.getCount();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = from; i < to && !stack.m_41619_(); i++) {
                Slot slot = f_38839_.get(i);
                ItemStack have = slot.m_7993_();
                if (!slot.mayPlace(stack)) continue;
                if (pass == 0 && !have.m_41619_() && ItemStack.isSameItemSameTags(have, stack)) {
                    int n = Math.min(stack.getCount(), have.getMaxStackSize() - have.getCount());
                    if (n > 0) { have.grow(n); stack.shrink(n); slot.setChanged(); }
                } else if (pass == 1 && have.m_41619_()) slot.set(stack.split(stack.getMaxStackSize()));
            }
        }
        return stack.getCount() != before;
    }

    public void removed(Player player) {
        // Minecraft drops the cursor stack for a dead or disconnected player and drops what does
        // not fit, while here leftovers are lost.
        if (!carried.m_41619_()) player.m_150109_().add(carried);
        carried = ItemStack.f_41583_;
    }

    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (!stack.m_41619_()) { container.setItem(i, ItemStack.f_41583_); player.m_150109_().add(stack); }
        }
    }
}
