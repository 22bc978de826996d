/*
 * Drives the game the way a player would and holds the shared Game in a static field that every
 * test reaches through a static import. boot() must run first in each test, since it resets the
 * game and clears all binding sessions. Next come offer() or fill(), then click() on the output
 * slot to open the overlay, then seal() or stitch() to play it. run() and update() read back the
 * client overlay and the last binding packet sent over the network.
 */
package com.selradex.immersiveenchanting;

import com.selradex.immersiveenchanting.binding.BindingRun;
import com.selradex.immersiveenchanting.binding.BindingSessions;
import com.selradex.immersiveenchanting.client.BindingOverlay;
import com.selradex.immersiveenchanting.network.BindingPackets;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.network.NetworkRegistry;

import org.lwjgl.glfw.GLFW;

import standin.host.Game;

/** Plays the stand-in game as a player would: boots it once per JVM, fills menus, stitches seals. */
public final class Play {
    /**
     * This field is replaced on every boot(). The tests read it after the boot, so they always see
     * the current instance.
     */
    public static Game game;

    /** Boots with the given extra mods (id, version pairs) and starts each test from a fresh state. */
    public static Game boot(String... mods) {
        Map<String, String> list = new HashMap<>();
        // mods is a flat list of id, version pairs. An odd count makes the final mods[i + 1] read
        // past the end of the array.
        for (int i = 0; i < mods.length; i += 2) list.put(mods[i], mods[i + 1]);
        game = Game.start(list);
        game.reset();
        // Sessions are held behind static calls, so they are cleared here as well as through
        // game.reset(). That keeps a session from an earlier test from leaking into this one.
        BindingSessions.clear();
        Util.hold(1_000_000L);
        return game;
    }

    public static ItemStack enchanted(Item item, Enchantment enchantment, int level) {
        ItemStack stack = new ItemStack(item);
        EnchantmentHelper.m_44865_(Map.of(enchantment, level), stack);
        return stack;
    }

    public static ItemStack book(Enchantment enchantment, int level) {
        return enchanted(Items.f_42690_, enchantment, level);
    }

    /** Opens an anvil offering Sharpness I from a book to a plain diamond sword, for a player with these levels. */
    public static AnvilMenu offer(int levels) {
        // Writes levels straight into f_36078_. RitualEndsTest later expects that same 5 to
        // survive any cancelled ritual.
        game.player.f_36078_ = levels;
        return fill(game.openAnvil(), new ItemStack(Items.f_42388_), book(Enchantments.f_44977_, 1));
    }

    /** Puts the inputs into the open menu's slots 0 and 1. */
    public static <M extends AbstractContainerMenu> M fill(M menu, ItemStack first, ItemStack second) {
        menu.m_38853_(0).set(first);
        menu.m_38853_(1).set(second);
        // One tick after filling both slots lets the menu react to its inputs before the caller
        // clicks the output.
        game.tick();
        return menu;
    }

    public static void click(int slot, ClickType type) {
        ((AbstractContainerScreen<?>) game.client.f_91080_).clickSlot(slot, 0, type);
        // The click goes through the client screen, not the menu, so it follows the player's path.
        // The two ticks that follow let its effects settle before anything is asserted.
        game.ticks(2);
    }

    public static BindingRun run() {
        // Returns null when no overlay is showing. Tests use that null to assert that no ritual
        // began.
        return BindingOverlay.view() == null ? null : BindingOverlay.view().run();
    }

    /** Waits for the seal to be ready, presses the bind key, holds it for holdMs and releases. */
    public static void seal(long holdMs) {
        BindingOverlay.View view = BindingOverlay.view();
        // If the run is not ready yet, the clock jumps by exactly the gap. For example, now 200
        // and readyAt 600 advance the game by 400 ms.
        if (view.now() < view.run().readyAt()) game.advance(view.run().readyAt() - view.now());
        game.client.keyPress(GLFW.GLFW_KEY_SPACE);
        game.tick();
        // The key stays down while time moves by holdMs, so holdMs is the length of the hold the
        // run judges.
        Util.advance(holdMs);
        game.client.keyRelease(GLFW.GLFW_KEY_SPACE);
        game.ticks(2);
    }

    /** Stitches every remaining seal, releasing offsetMs after its target. */
    public static void stitch(int offsetMs) {
        BindingOverlay.View view = BindingOverlay.view();
        while (BindingOverlay.view() == view && !view.run().complete()) seal(view.run().targetMs() + offsetMs);
        game.ticks(2);
    }

    public static BindingPackets.Update update() {
        List<Object> log = NetworkRegistry.log();
        // Scans the network log from newest to oldest, so it returns the most recent Update. If
        // none was sent it returns null.
        for (int i = log.size() - 1; i >= 0; i--) if (log.get(i) instanceof BindingPackets.Update u) return u;
        return null;
    }

    public static boolean advancement(String name) {
        // The id is built in the immersive_enchanting namespace from name. The result is m_8193_
        // of the player's progress on that advancement.
        var advancement = game.server.m_129889_().m_136041_(new ResourceLocation("immersive_enchanting", name));
        return game.player.m_8960_().m_135996_(advancement).m_8193_();
    }

    private Play() {}
}
