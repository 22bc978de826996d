// Stand-in for Forge's AnvilRepairEvent: a player takes an anvil result, posted before the inputs are used.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AnvilRepairEvent extends PlayerEvent {
    /**
     * No break chance is carried, unlike Forge's getBreakChance and setBreakChance.
     */
    private final ItemStack left, right, output;

    public AnvilRepairEvent(Player player, ItemStack left, ItemStack right, ItemStack output) {
        super(player); this.left = left; this.right = right; this.output = output;
    }

    public ItemStack getLeft() { return left; }
    public ItemStack getRight() { return right; }
    public ItemStack getOutput() { return output; }
}
