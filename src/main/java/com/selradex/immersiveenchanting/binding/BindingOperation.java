/*
 * Reads an anvil or grindstone menu's two input stacks and its result, and when the result shows
 * enchantments moving it builds a record of the process, the affected enchantments with their
 * levels, and the source and target stacks. The station is chosen by exact menu class, and then of
 * sends the stacks to the anvil or grindstone check. Anvil pairs are first offered to an optional
 * TomeProvider, which is held in a static field and set through registerTomes. Each check returns
 * empty when the stacks do not fit its pattern, so callers treat an empty Optional as "no
 * ceremony".
 */
package com.selradex.immersiveenchanting.binding;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/** A planned combiner operation's process, affected enchantments, and exact input and result owners. */
public record BindingOperation(
        BindingProcess process,
        Map<Enchantment, Integer> affected,
        ItemStack source,
        ItemStack target
) {
    /**
     * Index of the output stack; the two inputs are read at indices 0 and 1.
     */
    public static final int RESULT_SLOT = 2;
    /**
     * Null until registerTomes runs. It is volatile so that a provider set on one thread is seen
     * by readers on another.
     */
    private static volatile TomeProvider tomes;

    /**
     * BindingPlan asks survivingSource which stack must still fit in the player's inventory after
     * a tome extraction.
     */
    public interface TomeProvider {
        boolean isTome(ItemStack book, ItemStack tome);
        ItemStack survivingSource(ItemStack left, ItemStack right);
    }

    /**
     * A null provider is rejected, and a later registration replaces the earlier one.
     */
    public static void registerTomes(TomeProvider provider) { tomes = Objects.requireNonNull(provider); }
    public static Optional<TomeProvider> tomes() { return Optional.ofNullable(tomes); }

    /**
     * The classes are compared exactly rather than with instanceof, so a subclass of either menu,
     * or a null menu, yields null and is not supported.
     */
    public static BindingOperation.Station station(AbstractContainerMenu menu) {
        if (menu == null) return null;
        if (menu.getClass() == AnvilMenu.class) return Station.ANVIL;
        if (menu.getClass() == GrindstoneMenu.class) return Station.GRINDSTONE;
        return null;
    }

    public static boolean supports(AbstractContainerMenu menu) { return station(menu) != null; }

    /** Returns the enchantment transfer described by the exact current combiner slots. */
    public static Optional<BindingOperation> of(AbstractContainerMenu menu) {
        BindingOperation.Station station = station(menu);
        if (station == null) return Optional.empty();
        ItemStack left = menu.m_38853_(0).m_7993_(), right = menu.m_38853_(1).m_7993_(), result = menu.m_38853_(RESULT_SLOT).m_7993_();
        if (result.m_41619_()) return Optional.empty();
        return station == Station.ANVIL ? anvil(left, right, result) : grindstone(left, right, result);
    }

    private static Optional<BindingOperation> anvil(ItemStack first, ItemStack second, ItemStack result) {
        if (first.m_41619_()) return Optional.empty();
        TomeProvider tomeProvider = tomes;
        // The tome branch runs only when a provider is registered, the second stack is present and
        // the provider accepts the pair.
        if (tomeProvider != null && !second.m_41619_() && tomeProvider.isTome(first, second)) {
            // Any other result item means this is not an extraction, and no fallback to the gear
            // rules is tried.
            if (!result.m_150930_(Items.f_42690_)) return Optional.empty();
            Map<Enchantment, Integer> before = EnchantmentHelper.m_44831_(first), after = new LinkedHashMap<>();
            for (var entry : EnchantmentHelper.m_44831_(result).entrySet()) {
                // Null keys and zero or negative levels are skipped and never counted as
                // recovered.
                if (entry.getKey() == null || entry.getValue() <= 0) continue;
                // Recovered levels may never exceed the levels on the original item.
                if (before.getOrDefault(entry.getKey(), 0) < entry.getValue()) return Optional.empty();
                after.put(entry.getKey(), entry.getValue());
            }
            if (after.isEmpty()) return Optional.empty();
            // Here source is the original item and target the tome, which is the reverse of the
            // gear branch below.
            return Optional.of(new BindingOperation(BindingProcess.TOME_EXTRACTION, after, first.m_41777_(), second.m_255036_(1)));
        }
        // Only enchantments whose level rises count. For example, first with Sharpness 2 and a
        // result with Sharpness 3 gives {Sharpness=3}, while an unchanged level is left out.
        Map<Enchantment, Integer> before = EnchantmentHelper.m_44831_(first), affected = new LinkedHashMap<>();
        for (var entry : EnchantmentHelper.m_44831_(result).entrySet()) {
            if (entry.getKey() != null && entry.getValue() > before.getOrDefault(entry.getKey(), 0)) affected.put(entry.getKey(), entry.getValue());
        }
        if (affected.isEmpty()) return Optional.empty();
        BindingProcess process;
        // An enchanted second stack picks the process: a book gives BOOK_TO_BOOK or BOOK_TO_GEAR
        // depending on the first item, enchanted gear gives GEAR_TO_GEAR, and an unenchanted
        // second stack (such as a repair material) gives no operation.
        if (enchantedBook(second)) process = first.m_41720_() instanceof EnchantedBookItem ? BindingProcess.BOOK_TO_BOOK : BindingProcess.BOOK_TO_GEAR;
        else if (!second.m_41619_() && !EnchantmentHelper.m_44831_(second).isEmpty()) process = BindingProcess.GEAR_TO_GEAR;
        else return Optional.empty();
        // The second stack supplies the enchantments, so it is the source, and the first stack
        // receives them.
        return Optional.of(new BindingOperation(process, affected, second.m_255036_(1), first.m_41777_()));
    }

    private static Optional<BindingOperation> grindstone(ItemStack first, ItemStack second, ItemStack result) {
        // Keeps the highest level per enchantment across both inputs. For example, Unbreaking 2 on
        // first and Unbreaking 3 on second merge to 3.
        Map<Enchantment, Integer> before = new HashMap<>();
        for (ItemStack source : new ItemStack[] { first, second }) {
            for (var entry : EnchantmentHelper.m_44831_(source).entrySet()) {
                if (entry.getKey() != null && entry.getValue() > 0) before.merge(entry.getKey(), entry.getValue(), Math::max);
            }
        }
        Map<Enchantment, Integer> after = EnchantmentHelper.m_44831_(result), removed = new LinkedHashMap<>();
        for (var entry : before.entrySet()) {
            // Any lowered level counts as a removed enchantment.
            if (after.getOrDefault(entry.getKey(), 0) < entry.getValue()) removed.put(entry.getKey(), entry.getValue());
        }
        if (removed.isEmpty()) return Optional.empty();
        // When both inputs are enchanted the first one is treated as the source.
        ItemStack source = EnchantmentHelper.m_44831_(first).isEmpty() ? second : first;
        return Optional.of(new BindingOperation(BindingProcess.GRINDSTONE_UNBINDING, removed, source.m_255036_(1), result.m_41777_()));
    }

    private static boolean enchantedBook(ItemStack stack) {
        // Counts as a book only if at least one of the two enchantment reads on the stack is
        // non-empty, so a book item with neither does not qualify.
        return stack.m_41720_() instanceof EnchantedBookItem && (!EnchantedBookItem.m_41163_(stack).isEmpty() || !EnchantmentHelper.m_44831_(stack).isEmpty());
    }

    public enum Station { ANVIL, GRINDSTONE }
}
