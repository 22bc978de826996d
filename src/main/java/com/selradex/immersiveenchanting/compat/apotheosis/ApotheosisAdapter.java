/*
 * Calls two static Apotheosis hook methods by reflection, looking them up once in the constructor
 * and invoking them per enchantment.
 */
package com.selradex.immersiveenchanting.compat.apotheosis;

import com.selradex.immersiveenchanting.api.ImmersiveEnchantingApi;

import java.lang.reflect.Method;

import net.minecraft.world.item.enchantment.Enchantment;

/** Reads Apotheosis's enchantment level caps and treasure flags through its hooks class. */
public final class ApotheosisAdapter implements ImmersiveEnchantingApi.Adapter {
    private final Method maxLevel;
    private final Method treasureOnly;

    /**
     * Construction fails outright with a ReflectiveOperationException when the hooks class or
     * either method is absent.
     */
    public ApotheosisAdapter() throws ReflectiveOperationException {
        Class<?> hooks = Class.forName("dev.shadowsoffire.apotheosis.ench.asm.EnchHooks");
        maxLevel = hooks.getMethod("getMaxLevel", Enchantment.class);
        treasureOnly = hooks.getMethod("isTreasureOnly", Enchantment.class);
    }

    public int maxLevel(Enchantment enchantment) {
        return (Integer) invoke(maxLevel, enchantment);
    }

    public boolean isTreasure(Enchantment enchantment) {
        return (Boolean) invoke(treasureOnly, enchantment);
    }

    /**
     * The null receiver suits static hooks; any reflective failure, including an exception thrown
     * inside the hook, comes back as an IllegalStateException naming the method.
     */
    private static Object invoke(Method method, Enchantment enchantment) {
        try {
            return method.invoke(null, enchantment);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Apotheosis hook failed: " + method.getName(), e);
        }
    }
}
