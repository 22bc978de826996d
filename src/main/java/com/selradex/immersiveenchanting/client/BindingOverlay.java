/*
 * Runs the client side of a timed press-and-release ritual that gates taking the item from a
 * container's result slot. intercept claims the result-slot click and sends a Start request; the
 * server's Started reply builds a BindingRun, and key and mouse events routed through press and
 * release become edges that are applied locally, sent with sequence numbers, and replayed on top
 * of each authoritative Update. frame, called from ticks, renders and every input handler, checks
 * the screen and menu still match, pauses the clock, handles focus loss, plays cues and times out
 * stalled sessions. Practice views run the same loop with no network traffic.
 */
package com.selradex.immersiveenchanting.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.selradex.immersiveenchanting.ImmersiveEnchanting;
import com.selradex.immersiveenchanting.binding.BindAction;
import com.selradex.immersiveenchanting.binding.BindingClock;
import com.selradex.immersiveenchanting.binding.BindingDifficulty;
import com.selradex.immersiveenchanting.binding.BindingFeedback;
import com.selradex.immersiveenchanting.binding.BindingOperation;
import com.selradex.immersiveenchanting.binding.BindingPolicy;
import com.selradex.immersiveenchanting.binding.BindingRules;
import com.selradex.immersiveenchanting.binding.BindingRun;
import com.selradex.immersiveenchanting.binding.SealGlyph;
import com.selradex.immersiveenchanting.client.render.BindingRenderer;
import com.selradex.immersiveenchanting.config.ClientConfig;
import com.selradex.immersiveenchanting.network.BindingPackets;
import com.selradex.immersiveenchanting.network.ModNetwork;
import com.selradex.immersiveenchanting.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "immersive_enchanting", value = Dist.CLIENT)
public final class BindingOverlay {
    /**
     * The one ritual in progress; null means no ritual is active and input passes through
     * normally.
     */
    private static View current;
    /**
     * Last preview from the server, kept until logout and handed out only for the container it
     * names.
     */
    private static BindingPackets.Preview preview;

    /**
     * Holds the state of one attempt, from the Start request until it completes or is cancelled.
     */
    public static final class View {
        /**
         * Identifies this attempt's Start request, so replies meant for an earlier attempt fail
         * the equality checks in started and updated.
         */
        private final UUID request = UUID.randomUUID();
        /**
         * Stays null until started accepts the server's reply; cancel sends nothing while it is
         * null.
         */
        private UUID session;
        private final Screen screen;
        private final AbstractContainerMenu menu;
        private final boolean practice;
        private final BindingClock clock = new BindingClock(Util::m_137550_);
        /**
         * Reset in started, so sent input times count from when the server confirmed, not from the
         * click.
         */
        private long origin = clock.now();
        /**
         * -1 while not completed; complete sets it once, and the view then lingers for
         * COMPLETION_MS before frame drops it.
         */
        private long completionAt = -1;
        /**
         * These three hold the last judgement, window and ready times already voiced, so each cue
         * sounds once rather than every frame.
         */
        private long lastSoundAt = -1;
        private long windowSoundAt = -1;
        private long readySoundAt = -1;
        private BindingRun run;
        private List<SealGlyph> glyphs = List.of();
        private ItemStack source = ItemStack.f_41583_;
        private ItemStack target = ItemStack.f_41583_;
        private ResourceLocation theme = ImmersiveEnchanting.id("arcane");
        private final BindAction action = new BindAction();
        /**
         * Inputs sent but not yet acknowledged; updated replays them over each restored server
         * state.
         */
        private final List<BindingPackets.Input> pending = new ArrayList<>();
        /**
         * Increases by one per sent input, starting at 0, and is compared with the acknowledged
         * number in updates.
         */
        private int sequence;
        /**
         * Starts true so the click that opened the ritual, likely still held, is not taken as the
         * first press; frame clears it once nothing is physically held.
         */
        private boolean needsRelease = true;
        private boolean focused = true;

        private View(Screen screen, AbstractContainerMenu menu, boolean practice) {
            this.screen = screen;
            this.menu = menu;
            this.practice = practice;
            // Blocks the action from the start, matching needsRelease being true.
            action.block();
        }

        public BindingRun run() {
            return run;
        }

        public long now() {
            return clock.now() - origin;
        }

        public boolean practice() {
            return practice;
        }

        public boolean confirmed() {
            return completionAt >= 0;
        }

        public long completionAge() {
            // Zero before completion, otherwise time since completion on the pausable clock.
            return completionAt < 0 ? 0 : clock.now() - completionAt;
        }

        public boolean needsRelease() {
            return needsRelease || action.waitingForRelease();
        }

        public ItemStack source() {
            return source;
        }

        public ItemStack target() {
            return target;
        }

        public ResourceLocation theme() {
            return theme;
        }

        public List<SealGlyph> glyphs() {
            return glyphs;
        }

        public Screen screen() {
            return screen;
        }
    }

    public static boolean active() {
        return current != null;
    }

    public static View view() {
        return current;
    }

    /**
     * Example: a stored preview for container 3 is returned for a query of 3 only if present() is
     * true; any other id gets null.
     */
    @Nullable
    public static BindingPackets.Preview preview(int containerId) {
        BindingPackets.Preview found = preview;
        return found != null && found.container() == containerId && found.present() ? found : null;
    }

    public static void previewed(BindingPackets.Preview shown) {
        preview = shown;
    }

    /**
     * Returns true to swallow the click. While a ritual is active every call is swallowed;
     * otherwise only a click on the result slot of the player's open container with a non-empty
     * required list and an affordable cost is taken, else the click proceeds normally.
     */
    public static boolean intercept(int container, int slot) {
        Minecraft mc = Minecraft.m_91087_();
        if (active()) return true;
        if (mc.f_91074_ == null || mc.f_91080_ == null || mc.f_91074_.f_36096_.f_38840_ != container || slot != BindingOperation.RESULT_SLOT) return false;
        AbstractContainerMenu menu = mc.f_91074_.f_36096_;
        if (BindingPolicy.required(mc.f_91074_, menu).isEmpty() || !BindingPolicy.affordable(mc.f_91074_, menu)) return false;
        // An item on the cursor blocks the start: a message is shown and the click is still
        // swallowed.
        if (!menu.m_142621_().m_41619_()) {
            message("cursor");
            return true;
        }
        if (mc.f_91074_.m_5833_()) return true;
        current = new View(mc.f_91080_, menu, false);
        // The timing-assist setting travels with the request so the server builds the rules with
        // it.
        ModNetwork.sendToServer(new BindingPackets.Start(current.request, container, menu.m_182424_(), (float) ClientConfig.get(ClientConfig.TIMING_ASSIST)));
        return true;
    }

    /**
     * Accepts the reply only when it matches this request, the same screen and menu are still
     * open, the container id agrees and the generator version equals the client's. On any mismatch
     * the server session is cancelled but current is left as is, so a view with no run times out
     * in frame after 6000 ms.
     */
    public static void started(BindingPackets.Started started) {
        Minecraft mc = Minecraft.m_91087_();
        View view = current;
        if (view == null || view.practice || !view.request.equals(started.request()) || mc.f_91080_ != view.screen
                || mc.f_91074_ == null || mc.f_91074_.f_36096_ != view.menu || view.menu.f_38840_ != started.container()
                || started.generatorVersion() != BindingDifficulty.GENERATOR_VERSION) {
            ModNetwork.sendToServer(new BindingPackets.Cancel(started.session()));
            return;
        }
        BindingRules rules;
        // Rules the client cannot build are refused: the server session is cancelled, the view
        // dropped and an error shown.
        try {
            rules = started.rules().toRules();
        } catch (IllegalArgumentException e) {
            ImmersiveEnchanting.LOGGER.warn("Rejected invalid Rune Stitching rules from the server: {}", e.getMessage());
            ModNetwork.sendToServer(new BindingPackets.Cancel(started.session()));
            current = null;
            message("error");
            return;
        }
        view.session = started.session();
        view.run = new BindingRun(rules);
        view.glyphs = BindingGlyphs.select(started.session(), rules.requiredSeals());
        // Rebases time so the first edge is measured from this moment.
        view.origin = view.clock.now();
        view.source = started.source();
        view.target = started.target();
        view.theme = started.theme();
        RitualSounds.play(ModSounds.RITUAL_BEGIN.get(), 1.0F);
    }

    /**
     * Ignores updates for another request or another session; a null session still accepts the
     * update, so a rejection or bypass can arrive before Started.
     */
    public static void updated(BindingPackets.Update update) {
        View view = current;
        if (view == null || view.practice || !view.request.equals(update.request()) || view.session != null && !view.session.equals(update.session())) return;
        // A bypassed attempt ends silently, while rejection or cancellation shows the server's
        // reason.
        if (update.status() == BindingPackets.Status.BYPASSED) { current = null; return; }
        if (update.status() == BindingPackets.Status.REJECTED || update.status() == BindingPackets.Status.CANCELLED) {
            message(update.reason());
            current = null;
            return;
        }
        // Without a run or a state there is nothing to reconcile.
        if (view.run == null || update.state() == null) return;
        try {
            view.run.restore(update.state());
        } catch (IllegalArgumentException e) {
            ImmersiveEnchanting.LOGGER.warn("Rejected an invalid Rune Stitching state: {}", e.getMessage());
            cancel();
            return;
        }
        // Example: pending inputs 3, 4 and 5 with acknowledged 4 drop 3 and 4, then 5 is reapplied
        // with its original time on top of the restored state.
        view.pending.removeIf(input -> input.sequence() <= update.acknowledged());
        for (BindingPackets.Input input : view.pending) view.run.accept(input.edge(), input.timeMs());
        // Outside practice, completion is taken only from the server's status.
        if (update.status() == BindingPackets.Status.COMPLETE) complete(view);
    }

    /**
     * Never replaces a real session but does replace an earlier practice. The menu is null, which
     * frame tolerates because it skips the menu check for practice views.
     */
    public static void practice(Screen screen, BindingRules rules, ItemStack source, ItemStack target) {
        if (current != null && !current.practice) return;
        View view = new View(screen, null, true);
        view.run = new BindingRun(rules);
        view.source = source;
        view.target = target;
        view.glyphs = BindingGlyphs.select(UUID.randomUUID(), rules.requiredSeals());
        current = view;
        RitualSounds.play(ModSounds.RITUAL_BEGIN.get(), 1.0F);
    }

    /**
     * Time is milliseconds since origin, cast to int. An edge the run refuses is neither sent nor
     * voiced, and no edge is applied once completed.
     */
    private static void edge(View view, BindingRun.Edge edge) {
        int time = (int) view.now();
        if (view.run == null || view.confirmed() || !view.run.accept(edge, time)) return;
        // The hold sound variant cycles through four values by seal count.
        if (edge == BindingRun.Edge.PRESS) RitualSounds.holdStart(view.run.seals() % 4);
        if (!view.practice) {
            BindingPackets.Input input = new BindingPackets.Input(view.session, view.sequence++, time, edge);
            view.pending.add(input);
            ModNetwork.sendToServer(input);
        } else if (view.run.complete()) {
            complete(view);
        }
        judgementSound(view);
    }

    private static void complete(View view) {
        // Safe to reach from both the local and the server path; only the first call records the
        // time and plays the sound.
        if (view.confirmed()) return;
        view.completionAt = view.clock.now();
        RitualSounds.play(view.run.perfectRun() ? ModSounds.RITUAL_PERFECT.get() : ModSounds.RITUAL_SUCCESS.get(), 1.0F);
    }

    private static void judgementSound(View view) {
        // judgedAt only moves forward, so each judgement is voiced once; a finished run plays
        // nothing here because complete plays its own sound.
        if (view.run.judgedAt() <= view.lastSoundAt) return;
        view.lastSoundAt = view.run.judgedAt();
        if (view.run.complete()) return;
        // Pitch rises 0.12 per seal after the first: 0 or 1 seals give 0.94, 3 seals give 1.18.
        float pitch = 0.94F + 0.12F * Math.max(0, view.run.seals() - 1);
        switch (view.run.verdict()) {
            case PERFECT -> RitualSounds.play(ModSounds.RUNE_PERFECT.get(), pitch);
            case GOOD -> RitualSounds.play(ModSounds.RUNE_GOOD.get(), pitch);
            case TOO_EARLY, TOO_LATE -> RitualSounds.play(ModSounds.RUNE_MISS.get(), 1.0F);
            default -> {
            }
        }
    }

    private static void cueSounds(View view) {
        // No cues while unfocused, paused or finished. The window tick sounds once per press; the
        // ready pulse sounds once per readyAt, only when nothing is held and no release is
        // awaited.
        if (!view.focused || Minecraft.m_91087_().m_91104_() || view.confirmed() || view.run.complete()) return;
        long now = view.now();
        if (BindingFeedback.inWindow(view.run, now) && view.run.pressedAt() > view.windowSoundAt) {
            view.windowSoundAt = view.run.pressedAt();
            RitualSounds.play(ModSounds.COUNT_TICK.get(), 1.1F);
        } else if (!view.run.down() && !view.needsRelease() && now >= view.run.readyAt() && view.run.readyAt() > view.readySoundAt) {
            view.readySoundAt = view.run.readyAt();
            RitualSounds.play(ModSounds.HOLD_PULSE.get(), 0.8F);
        }
    }

    /**
     * Polls the device state directly instead of events, since releases made while unfocused never
     * arrive as events. The left mouse button always counts because it is also accepted as the
     * bind input.
     */
    private static boolean physicallyHeld() {
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        InputConstants.Key key = RitualKeyMappings.BIND.getKey();
        boolean keyDown = key.m_84868_() == InputConstants.Type.MOUSE
                ? GLFW.glfwGetMouseButton(window, key.m_84873_()) == GLFW.GLFW_PRESS
                : key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() >= 0 && InputConstants.m_84830_(window, key.m_84873_());
        return keyDown || GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
    }

    public static void frame() {
        View view = current;
        if (view == null) return;
        Minecraft mc = Minecraft.m_91087_();
        // A different screen, or for real sessions a different menu or no player, ends the
        // attempt.
        if (mc.f_91080_ != view.screen || !view.practice && (mc.f_91074_ == null || mc.f_91074_.f_36096_ != view.menu)) { cancel(); return; }
        view.clock.pause(mc.m_91104_());
        boolean focused = mc.m_91302_();
        // On losing focus a held press is interrupted and a fresh release is required before input
        // counts again.
        if (!focused && view.focused) {
            if (view.run != null && view.run.down()) edge(view, BindingRun.Edge.INTERRUPT);
            view.needsRelease = true;
            view.action.block();
        }
        view.focused = focused;
        // The release requirement clears only when focused and neither the bind key nor the left
        // button is physically down.
        if (focused && view.needsRelease && !physicallyHeld()) {
            view.action.clearWhenReleased(false);
            view.needsRelease = false;
        }
        if (view.run != null) {
            view.run.advance(view.now());
            judgementSound(view);
            cueSounds(view);
            // After completion the view lingers for COMPLETION_MS so the result can be shown, then
            // is dropped without a Cancel.
            if (view.confirmed() && view.completionAge() >= BindingRules.COMPLETION_MS) current = null;
            else if (!view.confirmed() && (view.pending.size() > 64 || !view.pending.isEmpty() && view.now() - view.pending.get(0).timeMs() > 6000)) {
                message("connection");
                cancel();
            }
        } else if (view.now() > 6000) {
            message("connection");
            cancel();
        }
    }

    private static void press(int source) {
        // Refreshes state first, so focus and release flags are current and a view that frame
        // cancels is not pressed.
        frame();
        View view = current;
        if (view == null || view.needsRelease || !view.focused) return;
        boolean ready = view.run != null && !view.run.complete() && view.now() >= view.run.readyAt();
        // BindAction decides, from the source code and readiness, whether this becomes a PRESS
        // edge.
        if (view.action.press(source, ready)) edge(view, BindingRun.Edge.PRESS);
    }

    private static void release(int source) {
        frame();
        View view = current;
        if (view == null || view.needsRelease || !view.focused) return;
        if (view.action.release(source)) edge(view, BindingRun.Edge.RELEASE);
    }

    /**
     * Clears first, then notifies the server only for a started, unconfirmed, non-practice
     * session.
     */
    public static void cancel() {
        View view = current;
        current = null;
        if (view != null && !view.practice && view.session != null && !view.confirmed()) ModNetwork.sendToServer(new BindingPackets.Cancel(view.session));
    }

    private static void message(String reason) {
        // An empty reason shows nothing; other reasons become translation keys under
        // immersive_enchanting.binding.
        if (!reason.isEmpty() && Minecraft.m_91087_().f_91074_ != null) {
            Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237115_("immersive_enchanting.binding." + reason), true);
        }
    }

    // Mouse buttons are offset by 10000 so their sources never collide with key codes.
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void mousePress(ScreenEvent.MouseButtonPressed.Pre e) {
        // While active every mouse press is consumed; only the left button or the bound button
        // becomes a press.
        if (!active()) return;
        if (e.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT || RitualKeyMappings.BIND.m_90830_(e.getButton())) press(10000 + e.getButton());
        e.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void mouseRelease(ScreenEvent.MouseButtonReleased.Pre e) {
        if (!active()) return;
        if (e.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT || RitualKeyMappings.BIND.m_90830_(e.getButton())) release(10000 + e.getButton());
        e.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void keyPress(ScreenEvent.KeyPressed.Pre e) {
        if (!active()) return;
        // Escape cancels the ritual, and since the event is cancelled the screen stays open.
        if (e.getKeyCode() == GLFW.GLFW_KEY_ESCAPE) cancel();
        else if (RitualKeyMappings.BIND.m_90832_(e.getKeyCode(), e.getScanCode())) press(e.getKeyCode());
        e.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void keyRelease(ScreenEvent.KeyReleased.Pre e) {
        if (!active()) return;
        if (RitualKeyMappings.BIND.m_90832_(e.getKeyCode(), e.getScanCode())) release(e.getKeyCode());
        e.setCanceled(true);
    }

    /**
     * Drags, scrolls, typed characters and tooltips are all suppressed while a ritual is active.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void dragged(ScreenEvent.MouseDragged.Pre e) {
        if (active()) e.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void scrolled(ScreenEvent.MouseScrolled.Pre e) {
        if (active()) e.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void typed(ScreenEvent.CharacterTyped.Pre e) {
        if (active()) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void tooltip(RenderTooltipEvent.Pre e) {
        if (active()) e.setCanceled(true);
    }

    /**
     * Lowest priority runs this after other handlers for the event, so the overlay is drawn over
     * the screen. It is drawn only on the ritual's own screen; with no ritual, a preview is drawn
     * for a supported container whose result slot is not empty.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void render(ScreenEvent.Render.Post e) {
        frame();
        if (current != null) {
            if (e.getScreen() == current.screen) {
                BindingRenderer.render(e.getGuiGraphics(), current, e.getScreen().f_96543_, e.getScreen().f_96544_);
            }
            return;
        }
        if (e.getScreen() instanceof AbstractContainerScreen<?> screen
                && BindingOperation.supports(screen.m_6262_()) && !screen.m_6262_().m_38853_(BindingOperation.RESULT_SLOT).m_7993_().m_41619_()) {
            BindingPackets.Preview p = preview(screen.m_6262_().f_38840_);
            if (p != null) BindingRenderer.renderPreview(e.getGuiGraphics(), screen, p);
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        // Runs once per tick so timeouts and cues progress even when nothing renders.
        if (e.phase == TickEvent.Phase.END) frame();
    }

    @SubscribeEvent
    public static void closing(ScreenEvent.Closing e) {
        // Closing the ritual's own screen cancels it; other screens closing are ignored.
        if (current != null && e.getScreen() == current.screen) cancel();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut e) {
        // Both are cleared without a Cancel, since the connection is ending.
        current = null;
        preview = null;
    }

    private BindingOverlay() {}
}
