// Stand-in for Forge 47's net.minecraftforge.client.event.RenderTooltipEvent: an item tooltip about to be drawn (Pre is cancelable).
package net.minecraftforge.client.event;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderTooltipEvent extends Event {
    /**
     * No getter exposes this stack, unlike Forge's getItemStack.
     */
    private final ItemStack stack;

    protected RenderTooltipEvent(ItemStack stack) { this.stack = stack; }


    @Cancelable public static class Pre extends RenderTooltipEvent {
        public Pre(ItemStack stack) { super(stack); }
    }
}
