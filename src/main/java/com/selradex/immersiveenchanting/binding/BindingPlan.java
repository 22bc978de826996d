/*
 * Records on the server everything a binding ceremony must later confirm is still true: copies of
 * the three menu stacks, the anvil rename text, cost and consumption, the menu's binding revision,
 * the station position, the level and the creative flag. Derived difficulty values are fixed in
 * the constructor in dependency order: metadata entries, then power, then base window and seed,
 * then rules and theme. capture checks policy, the carried stack, affordability and the menu's own
 * player check before building a plan. matches re-runs those checks against the captured values so
 * that a ceremony only completes on unchanged inputs.
 */
package com.selradex.immersiveenchanting.binding;

import com.selradex.immersiveenchanting.ImmersiveEnchanting;
import com.selradex.immersiveenchanting.config.ServerConfig;
import com.selradex.immersiveenchanting.data.EnchantmentProfileManager;
import com.selradex.immersiveenchanting.mixin.AnvilMenuAccessor;
import com.selradex.immersiveenchanting.mixin.GrindstoneMenuAccessor;
import com.selradex.immersiveenchanting.mixin.ItemCombinerMenuAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/** Immutable server capture of a combiner operation and every metadata value required for validation. */
public final class BindingPlan {
    private final AbstractContainerMenu menu;
    private final BindingOperation.Station station; private final BindingOperation operation; private final ItemStack first, second, output, surviving;
    /**
     * revision holds the menu's binding revision counter at capture, and matches requires the same
     * value later.
     */
    private final String rename; private final int cost, consumption; private final long revision; private final BlockPos position;
    private final ServerLevel level; private final boolean creative; private final List<BindingDifficulty.Entry> entries; private final BindingDifficulty.Power power;
    private final int baseWindow; private final long seed; private final BindingRules rules; private final ResourceLocation theme;

    /**
     * Statement order matters. first and second are assigned before the surviving lambda reads
     * them, entries come before power, and power and seed come before rules. Both orElseThrow
     * calls make construction fail when no position or power can be found.
     */
    private BindingPlan(ServerPlayer player, AbstractContainerMenu menu, BindingOperation operation, double assist) {
        this.menu = menu; station = BindingOperation.station(menu); this.operation = operation;
        first = menu.m_38853_(0).m_7993_().m_41777_(); second = menu.m_38853_(1).m_7993_().m_41777_(); output = menu.m_38853_(BindingOperation.RESULT_SLOT).m_7993_().m_41777_();
        // Only anvils carry rename text, cost and consumption; grindstones store null and zeros,
        // so the later comparisons in matches are skipped for them.
        if (menu instanceof AnvilMenu anvil) { rename = ((AnvilMenuAccessor) anvil).immersiveenchanting$getItemName(); cost = anvil.m_39028_(); consumption = anvil.f_39000_; }
        else { rename = null; cost = consumption = 0; }
        // A surviving stack is computed only for TOME_EXTRACTION with a registered provider;
        // otherwise it is ItemStack.f_41583_.
        surviving = BindingOperation.tomes().filter(p -> operation.process() == BindingProcess.TOME_EXTRACTION).map(p -> p.survivingSource(first, second)).orElse(ItemStack.f_41583_);
        revision = ((BindingMenuState) menu).immersiveenchanting$bindingRevision(); creative = player.m_150110_().f_35937_; level = player.m_284548_();
        position = access(menu).m_6721_((world, pos) -> pos.m_7949_()).orElseThrow();
        entries = BindingMetadata.entries(operation.affected()); power = BindingDifficulty.power(entries).orElseThrow();
        // The seed is built from the station name plus each stack's item key and its sorted
        // enchantments, so identical contents produce the same seed.
        baseWindow = BindingDifficulty.baseWindow(operation.process(), power.value()); seed = BindingDifficulty.operationSeed(operation.process(), seedParts(station, first, second, output));
        // Difficulty rules combine the process, power and seed with the configured window
        // multiplier and with the client's assist value, alongside the configured maximum assist.
        rules = BindingDifficulty.rules(operation.process(), power, seed, ServerConfig.get(ServerConfig.BINDING_WINDOW_MULTIPLIER), assist, ServerConfig.get(ServerConfig.MAX_CLIENT_TIMING_ASSIST));
        theme = theme(operation.affected(), power);
    }

    /** Captures a currently valid operation; throws when there is none or it cannot proceed. */
    public static BindingPlan capture(ServerPlayer player, AbstractContainerMenu menu, double assist) {
        // Policy decides first whether a ceremony is required at all; with no operation, capture
        // throws instead of returning null.
        BindingOperation operation = BindingPolicy.required(player, menu).orElseThrow(() -> new IllegalStateException("No binding operation"));
        // The carried stack, the anvil cost and the menu's own player check must all pass, or
        // capture throws.
        if (!menu.m_142621_().m_41619_() || !affordable(player, menu) || !menu.m_6875_(player)) {
            throw new IllegalStateException("Invalid binding operation");
        }
        return new BindingPlan(player, menu, operation, assist);
    }

    public static boolean affordable(Player player, AbstractContainerMenu menu) { return BindingPolicy.affordable(player, menu); }

    public boolean hasCapacity(ServerPlayer player) {
        // With nothing surviving there is nothing to store, so capacity always holds.
        if (surviving.m_41619_()) return true;
        // Either inventory lookup returning a non-negative index is enough to accept.
        Inventory inventory = player.m_150109_(); return inventory.m_36050_(surviving) >= 0 || inventory.m_36062_() >= 0;
    }

    /** Returns true only while the open menu still matches the captured player, contents, cost, and revision. */
    public boolean matches(ServerPlayer player) {
        // The menu and level are compared by identity, so a reopened menu or a change of dimension
        // fails even when the contents look the same. A flip of the creative flag also fails,
        // because affordability depends on it.
        if (player.f_36096_ != menu || !player.m_6084_() || player.m_213877_() || player.m_5833_() || player.m_284548_() != level || !level.m_46805_(position)
                || player.m_150110_().f_35937_ != creative || !menu.m_6875_(player)
                || !menu.m_142621_().m_41619_()
                || ((BindingMenuState) menu).immersiveenchanting$bindingRevision() != revision) return false;
        // Objects.equals lets a null rename match a null rename.
        if (menu instanceof AnvilMenu anvil && (!Objects.equals(rename, ((AnvilMenuAccessor) anvil).immersiveenchanting$getItemName())
                || cost != anvil.m_39028_() || consumption != anvil.f_39000_)) return false;
        // Each captured stack is compared with the live stack in the same position, including the
        // output.
        return affordable(player, menu) && hasCapacity(player)
                && ItemStack.m_41728_(first, menu.m_38853_(0).m_7993_()) && ItemStack.m_41728_(second, menu.m_38853_(1).m_7993_())
                && ItemStack.m_41728_(output, menu.m_38853_(BindingOperation.RESULT_SLOT).m_7993_());
    }

    private static ContainerLevelAccess access(AbstractContainerMenu menu) {
        // Menus that are not anvils are cast to the grindstone accessor; plans are built only for
        // the two supported stations.
        return menu instanceof AnvilMenu ? ((ItemCombinerMenuAccessor) menu).immersiveenchanting$getAccess() : ((GrindstoneMenuAccessor) menu).immersiveenchanting$getAccess();
    }

    /**
     * Produces, for example, ["ANVIL", item key, "{id=level, ...}", ...], with three entries per
     * stack. The TreeMap sorts enchantment ids, so their order on the stack does not change the
     * seed, and null enchantments are dropped.
     */
    private static List<String> seedParts(BindingOperation.Station station, ItemStack... stacks) {
        List<String> values = new ArrayList<>(); values.add(station.name());
        for (ItemStack stack : stacks) {
            values.add(String.valueOf(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_())));
            Map<String, Integer> enchantments = new TreeMap<>();
            EnchantmentHelper.m_44831_(stack).forEach((ench, level) -> { if (ench != null) enchantments.put(BindingMetadata.id(ench), level); });
            values.add(enchantments.toString());
        }
        return values;
    }

    private static ResourceLocation theme(Map<Enchantment, Integer> affected, BindingDifficulty.Power power) {
        String dominant = null; double highest = -1;
        // The strict comparison keeps the first entry found among equal powers, and starting at -1
        // lets any non-negative power win.
        for (var item : power.entryPowers().entrySet()) if (item.getValue() > highest) { highest = item.getValue(); dominant = item.getKey(); }
        for (Enchantment ench : affected.keySet()) {
            if (!BindingMetadata.id(ench).equals(dominant)) continue;
            // If resolving this enchantment's profile throws, the failure is logged and the loop
            // moves on; when nothing resolves, the theme falls back to "arcane".
            try { return EnchantmentProfileManager.resolve(ench).theme(); } catch (RuntimeException exception) { ImmersiveEnchanting.debug("binding theme unavailable: {}", exception.toString()); }
        }
        return ImmersiveEnchanting.id("arcane");
    }

    public AbstractContainerMenu menu() { return menu; }
    public BindingOperation.Station station() { return station; }
    public BindingOperation operation() { return operation; }
    public BindingProcess process() { return operation.process(); }
    public BindingRules rules() { return rules; }
    public BindingDifficulty.Power power() { return power; }
    public List<BindingDifficulty.Entry> entries() { return entries; }
    public int baseWindow() { return baseWindow; }
    public long seed() { return seed; }
    public ResourceLocation theme() { return theme; }
    public ItemStack source() { return operation.source().m_41777_(); }
    public ItemStack target() { return operation.target().m_41777_(); }
    /**
     * Uses the same stack comparison that matches applies to the result position.
     */
    public boolean isOutput(ItemStack stack) { return ItemStack.m_41728_(output, stack); }
}
