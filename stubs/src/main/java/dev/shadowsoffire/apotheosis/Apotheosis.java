// Stand-in for Apotheosis's main class: registers its tomes and their anvil behaviour.
package dev.shadowsoffire.apotheosis;

import dev.shadowsoffire.apotheosis.ench.objects.*;
import java.util.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.entity.player.AnvilRepairEvent;

public class Apotheosis {
    public static Item SCRAP_TOME, IMPROVED_SCRAP_TOME, EXTRACTION_TOME;

    /** Host: called when ModList has apotheosis. */
    public static void init() {
        if (SCRAP_TOME != null) return;
        Items.register("apotheosis:scrap_tome", SCRAP_TOME = new ScrappingTomeItem());
        Items.register("apotheosis:improved_scrap_tome", IMPROVED_SCRAP_TOME = new ImprovedScrappingTomeItem());
        Items.register("apotheosis:extraction_tome", EXTRACTION_TOME = new ExtractionTomeItem());
        MinecraftForge.EVENT_BUS.addListener(Apotheosis::anvil);
        MinecraftForge.EVENT_BUS.addListener(Apotheosis::taken);
    }

    static void anvil(AnvilUpdateEvent e) {
        ItemStack left = e.getLeft(), right = e.getRight();
        Item tome = right.m_41720_();
        if (!left.m_41793_() || right.m_41793_() || !(tome instanceof ScrappingTomeItem || tome instanceof ImprovedScrappingTomeItem || tome instanceof ExtractionTomeItem)) return;
        Map<Enchantment, Integer> all = EnchantmentHelper.m_44831_(left), kept = new LinkedHashMap<>();
        int keep = tome instanceof ScrappingTomeItem ? Math.max(1, all.size() / 2) : all.size();
        // The first enchantments in map order are kept; Apotheosis's scrapping tome drops them at
        // random.
        all.forEach((k, v) -> { if (kept.size() < keep) kept.put(k, v); });
        ItemStack book = new ItemStack(Items.f_42690_);
        EnchantmentHelper.m_44865_(kept, book);
        e.setOutput(book);
        e.setCost(Math.max(1, kept.values().stream().mapToInt(i -> i).sum()));
        e.setMaterialCost(1);
    }

    /** The extraction tome gives the item back stripped. */
    static void taken(AnvilRepairEvent e) {
        if (!(e.getRight().m_41720_() instanceof ExtractionTomeItem) || !e.getLeft().m_41793_()) return;
        ItemStack stripped = e.getLeft().m_41777_();
        EnchantmentHelper.m_44865_(Map.of(), stripped);
        e.getEntity().m_150109_().add(stripped);
    }
}
