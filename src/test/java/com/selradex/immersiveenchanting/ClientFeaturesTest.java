/*
 * Checks the client side against a running game: the offer badge, the /binding command and
 * practice screen, the overlay's text, sounds, glyphs and config options, and the delivery of
 * offer difficulty messages. Each test boots through Play. Text and pixel checks read what
 * game.client.render() produced.
 */
package com.selradex.immersiveenchanting;

import static com.selradex.immersiveenchanting.Play.game;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selradex.immersiveenchanting.binding.BindingProcess;
import com.selradex.immersiveenchanting.binding.BindingTier;
import com.selradex.immersiveenchanting.client.BindingOverlay;
import com.selradex.immersiveenchanting.client.BindingPracticeScreen;
import com.selradex.immersiveenchanting.client.OfferPreview;
import com.selradex.immersiveenchanting.network.ModNetwork;
import com.selradex.immersiveenchanting.network.OfferDifficultyS2C;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

class ClientFeaturesTest {
    /**
     * Renders one frame and returns every pixel as ARGB in row order, for comparing whole images.
     */
    private static int[] pixels() {
        var image = game.client.render();
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    @Test
    void theBadgePreviewsTheOpenOffer() {
        Play.boot();
        AnvilMenu menu = Play.offer(5);
        // The offer made by Play.offer(5) previews as one Light seal for Book to Gear, and the
        // render shows it as "Light: 1 seal".
        var preview = BindingOverlay.preview(menu.f_38840_);
        assertEquals(BindingProcess.BOOK_TO_GEAR, preview.process());
        assertEquals(BindingTier.LIGHT, preview.tier());
        assertEquals(1, preview.seals());
        game.client.render();
        assertTrue(game.client.shown.contains("Light: 1 seal"), game.client.shown.toString());
    }

    @Test
    void theBindingCommandOpensThePracticeScreenAndBeginRunsALocalRitual() {
        Play.boot();
        // An unknown argument reports an error in chat and opens no screen, while a valid process
        // and tier start a practice run at once; Tome Extraction at Powerful needs four seals.
        game.client.typeCommand("/binding nope");
        game.client.runTasks();
        assertEquals("Unknown process or power tier", game.local.chat.get(0).getString());
        assertNull(game.client.f_91080_);
        game.client.typeCommand("/binding tome_extraction powerful");
        game.client.runTasks();
        assertTrue(BindingOverlay.view().practice());
        assertEquals(BindingProcess.TOME_EXTRACTION, Play.run().rules().process());
        assertEquals(4, Play.run().requiredSeals());
        game.client.typeCommand("/binding");
        game.client.runTasks();
        assertInstanceOf(BindingPracticeScreen.class, game.client.f_91080_);
        // Only the bare command opens BindingPracticeScreen, and no run exists until Begin is
        // clicked.
        assertNull(BindingOverlay.view(), "the bare command only opens the screen");
        AbstractWidget begin = game.client.f_91080_.widgets().stream()
                .filter(w -> w.getMessage().getString().equals("Begin")).findFirst().orElseThrow();
        // Press and release two pixels inside the button, as a real click would.
        game.client.mousePress(0, begin.getX() + 2, begin.getY() + 2);
        game.client.mouseRelease(0, begin.getX() + 2, begin.getY() + 2);
        assertEquals(BindingProcess.BOOK_TO_GEAR, Play.run().rules().process());
        // Releasing 400 ms short of the target misses that seal; stitch(0) finishes the rest, and
        // the screen then reports the run as "Last run: <seconds> s, 1 misses".
        Play.seal(Play.run().targetMs() - 400);
        Play.stitch(0);
        game.client.render();
        assertTrue(game.client.shown.stream().anyMatch(s -> s.matches("Last run: \\d+\\.\\d s, 1 misses")), game.client.shown.toString());
    }

    @Test
    void theOverlayDrawsItsRitualWithGlyphsCuesSoundsAndOptions() {
        Play.boot();
        Play.offer(5);
        Play.click(2, ClickType.PICKUP);
        var view = BindingOverlay.view();
        // One seal gives one glyph, and its id shows that it came from the loaded set.
        assertEquals(1, view.glyphs().size());
        assertTrue(view.glyphs().get(0).id().startsWith("immersive_enchanting:"), "from the loaded glyph set");
        game.client.render();
        assertTrue(game.client.shown.containsAll(java.util.List.of("Rune Stitching: Book to Gear", "0/1 seal", "Prepare...")), game.client.shown.toString());
        assertEquals("immersive_enchanting:ritual_begin", game.client.m_91106_().played.get(0).location().toString());
        int[] plain = pixels();
        // Turning on high-contrast runes must change at least one pixel.
        game.config(ModConfig.Type.CLIENT, "high_contrast_runes", true);
        assertFalse(java.util.Arrays.equals(plain, pixels()), "high-contrast runes redraw the glyphs");
        // The top-left pixel, dimmed at the default 0.5, must differ once dimming is 0 and reduced
        // motion is on; reduced motion also brings up the written hint.
        int dimmed = game.client.render().getRGB(0, 0);
        game.config(ModConfig.Type.CLIENT, "background_dim", 0.0);
        game.config(ModConfig.Type.CLIENT, "reduced_motion", true);
        assertNotEquals(dimmed, game.client.render().getRGB(0, 0));
        assertTrue(game.client.shown.contains("Hold Space and release when the marker crosses the band."), game.client.shown.toString());
        int window = Play.run().rules().windowMs();
        Play.boot();
        game.config(ModConfig.Type.CLIENT, "timing_assist", 1.5);
        Play.offer(5);
        Play.click(2, ClickType.PICKUP);
        // The window grows by the assist factor and is capped at 300 ms, e.g. 180 becomes 270, and
        // 240 becomes 300 instead of 360.
        assertEquals(Math.min(300, Math.round(window * 1.5)), Play.run().rules().windowMs());
        // After 600 ms a Space press must start the hold pulse, which is then the last sound
        // played.
        game.advance(600);
        game.client.keyPress(org.lwjgl.glfw.GLFW.GLFW_KEY_SPACE);
        game.tick();
        assertEquals("immersive_enchanting:hold_pulse", game.client.m_91106_().played.get(game.client.m_91106_().played.size() - 1).location().toString());
    }

    @Test
    void offerDifficultyReachesThePreviewOfItsContainer() {
        Play.boot();
        ModNetwork.sendTo(game.player, new OfferDifficultyS2C(7, new byte[] {0, 2, 3}, new Component[] {null, Component.m_237115_("denied"), null}));
        // Sending only queues the message; the next tick delivers it.
        assertNull(OfferPreview.get(7), "not before it travels");
        game.tick();
        assertArrayEquals(new byte[] {0, 2, 3}, OfferPreview.get(7));
        assertNull(OfferPreview.get(8));
        // Index 1 carries the denial, and locked is true only there.
        assertEquals("denied", OfferPreview.denial(7, 1).getString());
        assertArrayEquals(new boolean[] {false, true, false}, OfferPreview.locked(7));
        // Logging out clears stored previews.
        game.logout();
        assertNull(OfferPreview.get(7), "logging out forgets it");
    }
}
