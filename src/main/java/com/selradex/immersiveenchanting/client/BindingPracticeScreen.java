/*
 * Runs a client practice screen for the binding rhythm, where the player picks a process and a
 * power tier and then plays a practice overlay over fixed sample items. Two cycle buttons write
 * the chosen process and tier into fields that begin() and the renderer read. rules() turns the
 * tier into a preset power fraction and combines it with server config limits. Each tick the
 * screen polls the overlay's view to capture the last confirmed result. A client "binding" command
 * opens the screen and starts a run at once when a process argument is given.
 */
package com.selradex.immersiveenchanting.client;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.selradex.immersiveenchanting.binding.BindingDifficulty;
import com.selradex.immersiveenchanting.binding.BindingProcess;
import com.selradex.immersiveenchanting.binding.BindingRules;
import com.selradex.immersiveenchanting.binding.BindingTier;
import com.selradex.immersiveenchanting.client.render.BindingRenderer;
import com.selradex.immersiveenchanting.client.render.VanillaGui;
import com.selradex.immersiveenchanting.config.ClientConfig;
import com.selradex.immersiveenchanting.config.ServerConfig;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Practice screen for the binding rhythm: a chosen process and power run the
 * overlay over neutral sample items, then report the result.
 */
public final class BindingPracticeScreen extends Screen {
    /** Power fraction of each tier's preset. */
    private static final double[] PRESET_POWER = {0.15, 0.40, 0.65, 0.90};

    /**
     * Changed by the cycle buttons; the next begin() and every frame's preview read the current
     * values.
     */
    private BindingProcess process;
    private BindingTier tier;
    /**
     * One-shot flag that is cleared before the first automatic start.
     */
    private boolean beginOnOpen;
    /**
     * Empty until a confirmed run is recorded; the renderer hides the result line while it is
     * empty.
     */
    private Component last = Component.m_237119_();
    private boolean running;

    public BindingPracticeScreen(BindingProcess process, BindingTier tier, boolean beginOnOpen) {
        super(Component.m_237115_("immersive_enchanting.binding.practice"));
        this.process = process;
        this.tier = tier;
        this.beginOnOpen = beginOnOpen;
    }

    /** The rule set a practice run uses for the given process and tier preset. */
    public static BindingRules rules(BindingProcess process, BindingTier tier, long seed, double assist) {
        // Indexes PRESET_POWER by tier ordinal, so the second declared tier yields 0.40.
        double power = PRESET_POWER[tier.ordinal()];
        // The preset's tier comes from BindingTier.of(power), re-derived from the fraction rather
        // than taken from the argument.
        var preset = new BindingDifficulty.Power(power, BindingTier.of(power), 1, power, 0.0, Map.of());
        // Combines the server's window multiplier and its cap on client timing assist with the
        // assist passed in.
        return BindingDifficulty.rules(process, preset, seed,
                ServerConfig.get(ServerConfig.BINDING_WINDOW_MULTIPLIER),
                assist, ServerConfig.get(ServerConfig.MAX_CLIENT_TIMING_ASSIST));
    }

    @Override
    protected void m_7856_() {
        // Centres the 200-pixel-wide buttons horizontally and stacks them at 24-pixel steps
        // starting from cy.
        int cx = f_96543_ / 2 - 100;
        int cy = f_96544_ / 2 - 26;
        // A selection is stored straight into the field, so the preview and the next run pick it
        // up without further wiring.
        m_142416_(CycleButton.m_168894_((BindingProcess p)
                        -> Component.m_237115_("immersive_enchanting.binding.process." + p.id()))
                .m_168961_(BindingProcess.values())
                .m_168948_(process)
                .m_168936_(cx, cy, 200, 20,
                        Component.m_237115_("immersive_enchanting.binding.practice.process"),
                        (button, value) -> process = value));
        m_142416_(CycleButton.m_168894_((BindingTier t)
                        -> BindingRenderer.tier(t.id()))
                .m_168961_(BindingTier.values())
                .m_168948_(tier)
                .m_168936_(cx, cy + 24, 200, 20,
                        Component.m_237115_("immersive_enchanting.binding.practice.power"),
                        (button, value) -> tier = value));
        m_142416_(Button.m_253074_(
                        Component.m_237115_("immersive_enchanting.binding.practice.begin"),
                        b -> begin())
                .m_252987_(cx, cy + 48, 200, 20).m_253136_());
        // This method can run again when the screen is rebuilt, so the flag is cleared before
        // begin() to auto-start only once.
        if (beginOnOpen) {
            beginOnOpen = false;
            begin();
        }
    }

    public void begin() {
        // A nanoTime seed gives each practice run different rules, and the player's own timing
        // assist comes from client config.
        var rules = rules(process, tier, System.nanoTime(), ClientConfig.get(ClientConfig.TIMING_ASSIST));
        BindingOverlay.practice(this, rules, source(process), target(process));
        // Tracks a run only if the overlay actually became active.
        running = BindingOverlay.active();
    }

    @Override
    public void m_86600_() {
        var view = BindingOverlay.view();
        // Stops tracking once the overlay has closed or belongs to another screen, and keeps the
        // last result.
        if (running && (view == null || view.screen() != this)) {
            running = false;
        } else if (running && view.confirmed() && view.run() != null) {
            last = Component.m_237110_("immersive_enchanting.binding.practice.last",
                    String.format(Locale.ROOT, "%.1f", (view.run().judgedAt() + 600L) / 1000.0),
                    view.run().misses());
        }
    }

    /** Neutral, always-known sample items — practice never reads a real player inventory. */
    private static ItemStack source(BindingProcess process) {
        // Book processes start from the first sample item; every other process uses the second,
        // enchanted so it glints.
        return switch (process) {
            case BOOK_TO_GEAR, BOOK_TO_BOOK -> new ItemStack(Items.f_42690_);
            default -> glinting(new ItemStack(Items.f_42388_));
        };
    }

    /**
     * Book-to-book targets the first sample item, tome extraction a third, and every other process
     * the second.
     */
    private static ItemStack target(BindingProcess process) {
        return switch (process) {
            case BOOK_TO_BOOK -> new ItemStack(Items.f_42690_);
            case TOME_EXTRACTION -> new ItemStack(Items.f_42517_);
            default -> new ItemStack(Items.f_42388_);
        };
    }

    private static ItemStack glinting(ItemStack stack) {
        stack.m_41663_(Enchantments.f_44977_, 1); // enchant the sample so it renders with a glint
        return stack;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280653_(this.f_96547_, f_96539_, f_96543_ / 2, f_96544_ / 2 - 70, 0xFFFFFFFF);
        // Rebuilds preview rules each frame with seed 0 and assist 1.0, only to show zero out of
        // the required seal count.
        var preview = rules(process, tier, 0L, 1.0);
        g.m_280653_(this.f_96547_,
                BindingRenderer.progress(0, preview.requiredSeals()),
                f_96543_ / 2, f_96544_ / 2 - 54, VanillaGui.DISPLAY_TEXT_DIM);
        g.m_280653_(this.f_96547_,
                Component.m_237115_("immersive_enchanting.binding.practice.hint"),
                f_96543_ / 2, f_96544_ / 2 - 42, VanillaGui.DISPLAY_TEXT_DIM);
        if (!last.getString().isEmpty()) {
            g.m_280653_(this.f_96547_, last, f_96543_ / 2, f_96544_ / 2 + 50, VanillaGui.DISPLAY_TEXT);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    // --- binding <process> [tier] ----------------------------------------------------

    static LiteralArgumentBuilder<CommandSourceStack> command() {
        // With no arguments the command only opens the screen; a process argument, with or without
        // a tier, also starts a run.
        return Commands.m_82127_("binding")
                .executes(c -> open(BindingProcess.BOOK_TO_GEAR, BindingTier.STANDARD, false))
                .then(Commands.m_82129_("process", StringArgumentType.word())
                        .suggests((c, b) -> SharedSuggestionProvider.m_82981_(
                                Arrays.stream(BindingProcess.values()).map(BindingProcess::id), b))
                        .executes(c -> open(c, false))
                        .then(Commands.m_82129_("tier", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.m_82981_(
                                        Arrays.stream(BindingTier.values()).map(BindingTier::id), b))
                                .executes(c -> open(c, true))));
    }

    private static int open(CommandContext<CommandSourceStack> c,
                            boolean withTier) {
        // Unknown ids come back null and are rejected below; a missing tier argument defaults to
        // STANDARD.
        var process = BindingProcess.byId(StringArgumentType.getString(c, "process"));
        var tier = withTier ? BindingTier.byId(StringArgumentType.getString(c, "tier"))
                : BindingTier.STANDARD;
        if (process == null || tier == null) {
            c.getSource().m_81352_(
                    Component.m_237115_("immersive_enchanting.binding.practice.unknown"));
            return 0; // fail cleanly without touching the client
        }
        return open(process, tier, true);
    }

    private static int open(BindingProcess process, BindingTier tier, boolean begin) {
        var mc = Minecraft.m_91087_();
        // Queues the screen change as a task on the client rather than swapping screens while the
        // command is executing; returns 1 as success.
        mc.m_6937_(() -> mc.m_91152_(new BindingPracticeScreen(process, tier, begin)));
        return 1;
    }
}
