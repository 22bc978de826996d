// Stand-in for Apotheosis's ImprovedScrappingTomeItem: a tome, stacks to 16.
package dev.shadowsoffire.apotheosis.ench.objects;

public class ImprovedScrappingTomeItem extends net.minecraft.world.item.Item {
    public ImprovedScrappingTomeItem() { super(16); }
}
