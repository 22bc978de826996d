// The start: the stand-in game runs the mod through one anvil Rune Stitching (sword + Sharpness I book), as a player would.
package example;

import com.selradex.immersiveenchanting.client.BindingOverlay;
import com.selradex.immersiveenchanting.network.BindingPackets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.Util;
import net.minecraft.advancements.Advancement;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.network.NetworkRegistry;
import org.lwjgl.glfw.GLFW;
import standin.host.Game;

/**
 * Plays one anvil stitch end to end against a held clock, printing the offer, each seal's hold
 * time, the binding packets and the final state. args[0] is required, because the first seal
 * writes a screenshot to that path.
 */
public final class RuneStitchingExample {
    private static Game game;
    /**
     * Index of the next NetworkRegistry.log() entry to print; it lives across calls to tick() so
     * every logged packet is looked at exactly once.
     */
    private static int seen;

    public static void main(String[] args) {
        game = Game.start(Map.of());
        Util.hold(Util.m_137550_()); // time moves only when the example says so
        game.player.f_36078_ = 30;
        AnvilMenu anvil = game.openAnvil();
        ItemStack book = new ItemStack(Items.f_42690_);
        EnchantmentHelper.m_44865_(Map.of(Enchantments.f_44977_, 1), book);
        anvil.m_38853_(0).set(new ItemStack(Items.f_42388_));
        anvil.m_38853_(1).set(book);
        tick();
        System.out.println("Anvil offers " + anvil.m_38853_(2).m_7993_() + " for " + anvil.m_39028_() + " levels");
        ((AnvilScreen) game.client.f_91080_).clickSlot(2, 0, ClickType.PICKUP);
        // Waits at most 20 ticks for the pickup click to open the overlay with a run, and stops at
        // the first tick where both exist.
        for (int i = 0; i < 20 && (BindingOverlay.view() == null || BindingOverlay.view().run() == null); i++) tick();
        BindingOverlay.View view = BindingOverlay.view();
        if (view == null || view.run() == null) throw new IllegalStateException("No ritual started");
        while (!view.run().complete()) {
            var run = view.run();
            // A seal that is not ready yet is reached by moving the held clock exactly to readyAt,
            // e.g. now 1000 and readyAt 1600 advance by 600.
            if (view.now() < run.readyAt()) { Util.advance(run.readyAt() - view.now()); tick(); }
            int seal = run.seals(), hold = run.targetMs();
            System.out.println("Seal " + (seal + 1) + "/" + run.requiredSeals() + ": hold " + hold + " ms");
            game.client.keyPress(GLFW.GLFW_KEY_SPACE);
            tick();
            // The hold is split into two steps so the overlay can be captured mid-hold; hold / 2
            // and hold - hold / 2 always add up to hold, e.g. 751 gives 375 then 376.
            Util.advance(hold / 2);
            tick();
            if (seal == 0) { game.screenshot(Path.of(args[0])); System.out.println("Overlay saved to " + args[0]); }
            Util.advance(hold - hold / 2);
            game.client.keyRelease(GLFW.GLFW_KEY_SPACE);
            tick();
            tick();
            // The same View object stays up for the whole ritual, so any other value here, null
            // included, means it stopped before completion.
            if (BindingOverlay.view() != view) throw new IllegalStateException("The ritual ended early");
        }
        for (int i = 0; i < 5; i++) tick();
        System.out.println("Cursor: " + game.player.f_36096_.m_142621_());
        System.out.println("Levels: " + game.player.f_36078_);
        // Unknown advancements come back null and are skipped; only those the player has completed
        // are printed.
        for (String name : List.of("root", "first_binding", "perfect_binding")) {
            Advancement a = game.server.m_129889_().m_136041_(new ResourceLocation("immersive_enchanting", name));
            if (a != null && game.player.m_8960_().m_135996_(a).m_8193_()) System.out.println("Advancement: " + a.id());
        }
        game.stop();
        System.exit(0);
    }

    private static void tick() {
        game.tick();
        var log = NetworkRegistry.log();
        for (; seen < log.size(); seen++)
            if (log.get(seen) instanceof BindingPackets.Update || log.get(seen) instanceof BindingPackets.Started) System.out.println("  <- " + log.get(seen));
    }
}
