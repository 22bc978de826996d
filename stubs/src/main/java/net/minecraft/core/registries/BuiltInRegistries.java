// Stand-in for Minecraft 1.20.1's net.minecraft.core.registries.BuiltInRegistries: the item, enchantment and sound registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.Item;

public class BuiltInRegistries {
    public static final Registry<Enchantment> f_256876_ = new Registry<>();
    public static final Registry<Item> f_257033_ = new Registry<>();
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();

    static { // the built-in entries exist as soon as the registries do
        for (Class<?> c : new Class<?>[] {Items.class, Enchantments.class}) {
            try { Class.forName(c.getName(), true, c.getClassLoader()); } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
        }
    }
}
