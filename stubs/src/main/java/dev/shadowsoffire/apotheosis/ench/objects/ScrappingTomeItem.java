// Stand-in for Apotheosis's ScrappingTomeItem: a tome, stacks to 16.
package dev.shadowsoffire.apotheosis.ench.objects;

public class ScrappingTomeItem extends net.minecraft.world.item.Item {
    public ScrappingTomeItem() { super(16); }
}
