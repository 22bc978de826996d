// Stand-in for Apotheosis's ExtractionTomeItem: a tome, stacks to 16.
package dev.shadowsoffire.apotheosis.ench.objects;

public class ExtractionTomeItem extends net.minecraft.world.item.Item {
    public ExtractionTomeItem() { super(16); }
}
