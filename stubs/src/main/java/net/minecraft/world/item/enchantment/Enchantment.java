// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.Enchantment: rarity, level range, treasure and curse flags.
package net.minecraft.world.item.enchantment;

/**
 * There is no category or slot list, so which items an enchantment fits is not modeled, unlike
 * Minecraft.
 */
public class Enchantment {
    public enum Rarity { COMMON, UNCOMMON, RARE, VERY_RARE }
    private final Rarity rarity;
    private final int min, max;
    private final boolean treasure, curse;

    public Enchantment(Rarity rarity, int min, int max, boolean treasure, boolean curse) {
        this.rarity = rarity; this.min = min; this.max = max; this.treasure = treasure; this.curse = curse;
    }

    public Rarity m_44699_() { return rarity; }
    public int m_44702_() { return min; }
    public int m_6586_() { return max; }
    public boolean m_6589_() { return curse; }
    public boolean m_6591_() { return treasure; }
}
