// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Items: the registered items the game needs.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    /**
     * Only these four items are registered, unlike Minecraft's full list.
     */
    public static final Item AIR = register("air", new Item());
    public static final Item f_42388_ = register("diamond_sword", new Item(1));
    public static final Item f_42517_ = register("book", new Item());
    public static final Item f_42690_ = register("enchanted_book", new EnchantedBookItem());

    public static <T extends Item> T register(String id, T item) { return BuiltInRegistries.f_257033_.register(new ResourceLocation(id), item); }
}
