// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.enchantment.Enchantments: the registered enchantments the game needs.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment.Rarity;

public class Enchantments {
    /**
     * Only these five enchantments are registered, unlike Minecraft's full set.
     */
    public static final Enchantment f_44977_ = register("sharpness", Rarity.COMMON, 5, false, false);
    public static final Enchantment UNBREAKING = register("unbreaking", Rarity.UNCOMMON, 3, false, false);
    public static final Enchantment MENDING = register("mending", Rarity.RARE, 1, true, false);
    public static final Enchantment BINDING_CURSE = register("binding_curse", Rarity.VERY_RARE, 1, true, true);
    public static final Enchantment SILK_TOUCH = register("silk_touch", Rarity.VERY_RARE, 1, false, false);

    private static Enchantment register(String id, Rarity rarity, int max, boolean treasure, boolean curse) {
        return BuiltInRegistries.f_256876_.register(new ResourceLocation(id), new Enchantment(rarity, 1, max, treasure, curse));
    }
}
