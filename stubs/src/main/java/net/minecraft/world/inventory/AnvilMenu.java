// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.AnvilMenu: merges enchantments and renames for experience levels.
package net.minecraft.world.inventory;

import java.util.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.entity.player.AnvilRepairEvent;

public class AnvilMenu extends ItemCombinerMenu {
    private String itemName;
    public int f_39000_;
    private int cost;

    public AnvilMenu(int id, Inventory inventory, ContainerLevelAccess access) { super(id, inventory, access); }

    public int m_39028_() { return cost; }

    @Override public void createResult() {
        ItemStack left = inputSlots.getItem(0), right = inputSlots.getItem(1);
        cost = 0; f_39000_ = 0;
        if (left.m_41619_()) { resultSlots.setItem(0, ItemStack.f_41583_); return; }
        AnvilUpdateEvent event = new AnvilUpdateEvent(left, right, itemName, 0, player);
        if (MinecraftForge.EVENT_BUS.post(event)) { resultSlots.setItem(0, ItemStack.f_41583_); return; }
        if (!event.getOutput().m_41619_()) {
            cost = event.getCost(); f_39000_ = event.getMaterialCost();
            resultSlots.setItem(0, event.getOutput());
            return;
        }
        ItemStack out = left.m_41777_();
        int added = 0;
        if (!right.m_41619_()) {
            if (!right.m_150930_(Items.f_42690_) && !right.m_150930_(left.m_41720_())) { resultSlots.setItem(0, ItemStack.f_41583_); return; }
            Map<Enchantment, Integer> merged = EnchantmentHelper.m_44831_(out);
            for (Map.Entry<Enchantment, Integer> e : EnchantmentHelper.m_44831_(right).entrySet()) {
                int old = merged.getOrDefault(e.getKey(), 0), level = e.getValue();
                // Minecraft also skips enchantments that can't go on the item or clash with ones
                // it has, while here every one merges.
                int now = old == level ? Math.min(level + 1, e.getKey().m_6586_()) : Math.max(old, level);
                if (now > old) { merged.put(e.getKey(), now); added += now - old; }
            }
            EnchantmentHelper.m_44865_(merged, out);
        }
        String name = itemName == null || itemName.isBlank() ? null : itemName;
        boolean renamed = itemName != null && !Objects.equals(name, left.customName());
        if (renamed) out.setCustomName(name);
        // Minecraft's cost also adds prior-work penalties and repairs and is refused at 40 or more
        // outside creative, while here it is levels added plus one for a rename.
        cost = added + (renamed ? 1 : 0);
        resultSlots.setItem(0, cost > 0 ? out : ItemStack.f_41583_);
    }

    @Override protected boolean mayPickup(Player player, boolean hasStack) {
        return cost > 0 && (player.m_150110_().f_35937_ || player.f_36078_ >= cost);
    }

    @Override protected void onTake(Player player, ItemStack stack) {
        // Minecraft may also damage the anvil here.
        if (!player.m_150110_().f_35937_) player.f_36078_ -= cost;
        ItemStack right = inputSlots.getItem(1);
        MinecraftForge.EVENT_BUS.post(new AnvilRepairEvent(player, inputSlots.getItem(0), right, stack));
        inputSlots.setItem(0, ItemStack.f_41583_);
        if (f_39000_ > 0 && right.getCount() > f_39000_) { right.shrink(f_39000_); inputSlots.setItem(1, right); }
        else inputSlots.setItem(1, ItemStack.f_41583_);
    }

    public boolean setItemName(String name) {
        if (name != null && name.length() > 50) return false;
        itemName = name;
        createResult();
        return true;
    }
}
