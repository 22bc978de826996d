/*
 * Runs at most one Rune Stitching ritual per player on the server, keyed by player UUID in ACTIVE,
 * and guards the workstation's result slot while a binding is required. start checks the request
 * and either lets the host hand out the result directly or captures a BindingPlan and opens a
 * Session. input passes client edges through the validator into BindingRun and calls commit once
 * every seal is secured, while tick times out holds and ends sessions that are no longer valid.
 * commit issues a permit that lets exactly one native pickup pass blockClick, blockPickup and
 * blockTake. Every session leaves ACTIVE through end or through commit's finally block.
 */
package com.selradex.immersiveenchanting.binding;

import com.selradex.immersiveenchanting.ImmersiveEnchanting;
import com.selradex.immersiveenchanting.advancement.ModAdvancements;
import com.selradex.immersiveenchanting.network.BindingPackets;
import com.selradex.immersiveenchanting.network.ModNetwork;
import com.selradex.immersiveenchanting.session.RitualSessionManager;
import com.selradex.immersiveenchanting.session.SessionClock;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

/**
 * Server-side Rune Stitching sessions, at most one per player.
 */
public final class BindingSessions {
    private record Terminal(UUID player, String stage) {}

    private static final Map<UUID, Session> ACTIVE = new HashMap<>();
    /**
     * Time of each player's latest start attempt, used to refuse a start within 250 ms of the
     * previous attempt; logout and clear drop it.
     */
    private static final Map<UUID, Long> STARTED_AT = new HashMap<>();
    /** Final stages of recent sessions, oldest evicted first. */
    private static final Map<UUID, Terminal> TERMINAL = new LinkedHashMap<>();
    /**
     * The per-player offer key already sent to the client; identical offers
     * are not resent.
     */
    private static final Map<UUID, Long> PREVIEWED = new HashMap<>();
    /**
     * Cap on TERMINAL: once a 257th id is recorded the oldest is evicted, so input only recognises
     * the 256 most recently recorded sessions as finished.
     */
    private static final int TERMINAL_LIMIT = 256;
    /**
     * Not final because clear replaces it with a fresh, unpaused clock; each Session reads it when
     * constructed.
     */
    private static BindingClock clock = new BindingClock(SessionClock::now);
    /**
     * The permit of the single in-flight commit, or null; commit refuses to start while one
     * exists, and its finally block always resets it.
     */
    private static Permit permit;
    /** Advances on every reload; sessions from an older generation become invalid. */
    private static volatile int generation;

    /**
     * One running ritual for one player.
     */
    private static final class Session {
        final UUID id = UUID.randomUUID();
        final UUID request;
        final ServerPlayer player;
        final BindingPlan plan;
        final BindingRun run;
        final BindingInputValidator inputs;
        final long started = clock.now();
        /**
         * Captured at construction; valid fails for this session once reloaded has moved
         * generation past this value.
         */
        final int reloadGeneration = generation;
        /**
         * Updated only on accepted input; valid and reason compare the time since then with
         * IDLE_MS.
         */
        long activity = started;
        /**
         * Set by commit before the native take; input, tick, cancel, adminAbort, removed and
         * logout all skip a committing session, so the take is not cut off halfway.
         */
        boolean committing;

        Session(ServerPlayer player, UUID request, BindingPlan plan) {
            this.player = player;
            this.request = request;
            this.plan = plan;
            this.run = new BindingRun(plan.rules());
            this.inputs = new BindingInputValidator(player.f_8943_);
        }
    }

    /** Permits exactly one native extraction of the result during commit. */
    private static final class Permit {
        final Session session;
        /**
         * blockClick sets entered when the one permitted pickup reaches the menu, and blockTake
         * sets taken when the result actually leaves; commit reads taken afterwards to tell a
         * refused take from a completed one.
         */
        boolean entered, taken;

        Permit(Session session) { this.session = session; }
    }

    /**
     * Snapshot of a running session.
     */
    public record View(UUID id, BindingPlan plan,
                       BindingRun.State state, long elapsedMs, int acknowledged) {}

    public static boolean active(ServerPlayer player) { return ACTIVE.containsKey(player.m_20148_()); }

    public static Optional<View> view(ServerPlayer player) {
        Session s = ACTIVE.get(player.m_20148_());
        return s == null ? Optional.empty() : Optional.of(
            new View(s.id, s.plan, s.run.state(), clock.now() - s.started, s.inputs.acknowledged()));
    }

    /**
     * True when this player's own session runs on this menu.
     */
    public static boolean locked(Player player, AbstractContainerMenu menu) {
        Session s = ACTIVE.get(player.m_20148_());
        // The stored player and menu are compared by identity, so a different player object with
        // the same UUID, or another menu instance, gives false.
        return s != null && s.player == player && s.plan.menu() == menu;
    }

    /**
     * Pauses or resumes the session clock.
     */
    public static void pause(boolean paused) { clock.pause(paused); }

    /**
     * Invalidates sessions started before a reload.
     */
    public static void reloaded() {
        generation++;
    }

    public static void start(ServerPlayer player, BindingPackets.Start m) {
        AbstractContainerMenu menu = player.f_36096_;
        long now = clock.now();
        // The time is stored before any check, so every attempt, even a rejected one, restarts the
        // window: attempts at 1000, 1200 and 1300 ms are rejected at 1200 (200 < 250) and again at
        // 1300 (100 < 250).
        Long last = STARTED_AT.put(player.m_20148_(), now);
        if (last != null && now - last < 250) { reject(player, m, ""); return; }
        if (active(player) || RitualSessionManager.get(player).isPresent()) {
            reject(player, m, "busy"); return;
        }
        // The client's container id and revision must still match the open menu; otherwise the
        // request is answered with "changed".
        if (player.m_5833_() || !player.m_6084_() || !BindingOperation.supports(menu)
            || menu.f_38840_ != m.container() || menu.m_182424_() != m.revision()
            || !menu.m_6875_(player)) { reject(player, m, "changed"); return; }
        // The cursor must be empty before the result can be taken.
        if (!menu.m_142621_().m_41619_()) { reject(player, m, "cursor"); return; }

        try {
            if (BindingPolicy.requiredOnServer(player, menu).isEmpty()) {
                // No binding required: let the host take the result natively.
                menu.m_150399_(BindingOperation.RESULT_SLOT, 0, ClickType.PICKUP, player);
                // No Session exists on this path, so BYPASSED carries the request id in both id
                // fields and -1 as the acknowledged count; blockClick lets the click above through
                // because the same requirement is empty.
                menu.m_38946_();
                ModNetwork.sendTo(player, new BindingPackets.Update(m.request(), m.request(),
                    menu.f_38840_, -1, BindingPackets.Status.BYPASSED, "", null));
                return;
            }
            if (!BindingPlan.affordable(player, menu)) { reject(player, m, "changed"); return; }
            BindingPlan plan = BindingPlan.capture(player, menu, m.assist());
            // Capacity is checked up front; the same check later makes reason report an invalid
            // session as "inventory".
            if (!plan.hasCapacity(player)) { reject(player, m, "inventory"); return; }
            Session s = new Session(player, m.request(), plan);
            // The session is registered before Started is sent; if anything after this throws, the
            // catch removes it again.
            ACTIVE.put(player.m_20148_(), s);
            BindingRules rules = plan.rules();
            ImmersiveEnchanting.debug("binding {} for {}: {} {}, power {} ({}), {} seal(s),"
                + " base {} ms, window {} ms, durations {}", s.id, player.m_36316_().getName(),
                plan.process().id(), plan.power().entryPowers(),
                String.format("%.3f", plan.power().value()), rules.tier().id(),
                rules.requiredSeals(), plan.baseWindow(), rules.windowMs(), rules.durations());
            ModNetwork.sendTo(player, new BindingPackets.Started(s.request, s.id,
                menu.f_38840_, BindingDifficulty.GENERATOR_VERSION, BindingPackets.RulesData.of(rules), plan.theme(),
                plan.source(), plan.target()));
        } catch (RuntimeException e) {
            // Removes a session that was registered before the failure and records "start-error"
            // for its id, so input ignores later packets that name it.
            Session s = ACTIVE.remove(player.m_20148_());
            if (s != null) remember(s, "start-error");
            ImmersiveEnchanting.LOGGER.error("Could not prepare Rune Stitching for {}", player.m_20148_(), e);
            reject(player, m, "error");
        }
    }

    private static void reject(ServerPlayer player, BindingPackets.Start m, String reason) {
        // Rejections echo the client's own container id, use -1 as the acknowledged count and
        // carry no run state; throttled starts send an empty reason.
        ModNetwork.sendTo(player, new BindingPackets.Update(m.request(), m.request(),
            m.container(), -1, BindingPackets.Status.REJECTED, reason, null));
        player.f_36096_.m_150429_();
    }

    public static void input(ServerPlayer player, BindingPackets.Input m) {
        Session s = ACTIVE.get(player.m_20148_());
        // Packets are dropped without a reply unless they come from the session's own player
        // object, name the current session id and arrive before commit began.
        if (s == null || s.player != player || s.committing || !s.id.equals(m.session())
            || TERMINAL.containsKey(m.session())) return;
        try {
            if (!valid(s)) { end(s, reason(s)); return; }
            long now = clock.now();
            BindingInputValidator.Result validation = s.inputs.validate(
                m.sequence(), m.timeMs(), now - s.started);
            // A duplicate is ignored without refreshing activity or sending a reply.
            if (validation == BindingInputValidator.Result.DUPLICATE) return;
            // A false from accept ends the whole session as "input": for example a PRESS before
            // readyAt, a second PRESS while down, a RELEASE while not down, or a time earlier than
            // the last accepted edge.
            if (validation == BindingInputValidator.Result.INVALID
                || !s.run.accept(m.edge(), m.timeMs())) {
                end(s, "input"); return;
            }
            s.activity = now;
            // The edge that secures the final seal commits at once; any other accepted edge is
            // answered with PROGRESS and the new run state.
            if (s.run.complete()) commit(s);
            else send(s, BindingPackets.Status.PROGRESS, "");
        } catch (RuntimeException e) {
            ImmersiveEnchanting.LOGGER.error("Rune Stitching validation failed before commitment for {}", s.id, e);
            end(s, "error");
        }
    }

    private static boolean valid(Session s) {
        // All five conditions must hold; the idle test is inclusive, so a session exactly IDLE_MS
        // after its last accepted input is still valid.
        return s.reloadGeneration == generation
            && BindingPolicy.processEnabled(s.plan.process())
            && !BindingPolicy.exempt(s.player) && s.plan.matches(s.player)
            && clock.now() - s.activity <= BindingRules.IDLE_MS;
    }

    private static String reason(Session s) {
        // Checked in this order, so an idle session is reported as "idle" even when its inventory
        // is also full; a reload and every other failure give "changed".
        if (clock.now() - s.activity > BindingRules.IDLE_MS) return "idle";
        if (!s.plan.hasCapacity(s.player)) return "inventory";
        return "changed";
    }

    /**
     * Ends sessions that are no longer valid and times out stale holds.
     */
    public static void tick() {
        // Iterates over a copy because end removes entries from ACTIVE during the loop.
        for (Session s : List.copyOf(ACTIVE.values())) {
            if (s.committing) continue;
            try {
                // Holds are timed out against the validator's watermark for the elapsed time
                // rather than the raw clock; a timeout records a TOO_LATE miss and is reported as
                // PROGRESS.
                if (s.player.m_9232_() || !valid(s)) end(s, reason(s));
                else if (s.run.advance(s.inputs.watermark(clock.now() - s.started)))
                    send(s, BindingPackets.Status.PROGRESS, "");
            } catch (RuntimeException e) {
                ImmersiveEnchanting.LOGGER.error("Rune Stitching session {} invalidated", s.id, e);
                end(s, "error");
            }
        }
    }

    public static void preview(ServerPlayer player) {
        AbstractContainerMenu menu = player.f_36096_;
        if (!BindingOperation.supports(menu)) {
            // Forgetting the key on a menu that is not supported makes the next supported menu get
            // a fresh preview.
            if (!PREVIEWED.isEmpty()) PREVIEWED.remove(player.m_20148_());
            return;
        }
        // An active session keeps its last offer.
        if (ACTIVE.containsKey(player.m_20148_())) return;
        // Key of the offer: menu identity, id, binding revision, generation and creative mode.
        long key = System.identityHashCode(menu);
        // Example: identity hash 7, container 2, revision 3, generation 0 and the f_35937_ flag
        // off give 7*31+2 = 219, 219*31+3 = 6792, 6792*31 = 210552 and 210552*31 = 6527112.
        key = key * 31 + menu.f_38840_;
        key = key * 31 + ((BindingMenuState) menu).immersiveenchanting$bindingRevision();
        key = key * 31 + generation;
        key = key * 31 + (player.m_150110_().f_35937_ ? 1 : 0);
        // The key is stored before the offer is built, so an offer whose computation failed is not
        // rebuilt until a part of the key changes.
        Long previous = PREVIEWED.put(player.m_20148_(), key);
        if (previous != null && previous == key) return;
        // Stays an empty offer unless a binding is required and a power can be derived from the
        // affected entries.
        BindingPackets.Preview preview = BindingPackets.Preview.none(menu.f_38840_);
        try {
            Optional<BindingOperation> operation = BindingPolicy.requiredOnServer(player, menu);
            if (operation.isPresent()) {
                Optional<BindingDifficulty.Power> power =
                    BindingDifficulty.power(BindingMetadata.entries(operation.get().affected()));
                if (power.isPresent()) {
                    BindingProcess process = operation.get().process();
                    preview = new BindingPackets.Preview(menu.f_38840_, process,
                        power.get().tier(), process.seals(power.get().tier()));
                }
            }
        } catch (RuntimeException e) {
            ImmersiveEnchanting.debug("binding preview failed for {}: {}", player.m_36316_().getName(), e.toString());
        }
        ModNetwork.sendTo(player, preview);
    }

    public static void cancel(ServerPlayer player, UUID id) {
        Session s = ACTIVE.get(player.m_20148_());
        // A cancel naming an earlier session id does nothing.
        if (s != null && s.player == player && s.id.equals(id) && !s.committing) end(s, "cancelled");
    }

    /**
     * Ends the player's session without matching its id. A committing
     * session is left to finish.
     */
    public static boolean adminAbort(ServerPlayer player) {
        Session s = ACTIVE.get(player.m_20148_());
        if (s == null || s.committing) return false;
        end(s, "cancelled");
        return true;
    }

    /**
     * Ends a run when its own container is removed.
     */
    public static void removed(ServerPlayer player, AbstractContainerMenu menu) {
        Session s = ACTIVE.get(player.m_20148_());
        if (s != null && s.player == player && s.plan.menu() == menu && !s.committing) {
            end(s, "cancelled");
        }
    }

    public static void logout(ServerPlayer player) {
        // Ends a session on the current menu first, then any session on another menu; TERMINAL
        // entries are kept until they are evicted.
        removed(player, player.f_36096_);
        // Any remaining session of this player ends with the logout.
        Session s = ACTIVE.get(player.m_20148_());
        if (s != null && !s.committing) end(s, "cancelled");
        STARTED_AT.remove(player.m_20148_());
        PREVIEWED.remove(player.m_20148_());
    }

    public static void clear() {
        // Each player gets a CANCELLED update from end before the maps are emptied.
        for (Session s : List.copyOf(ACTIVE.values())) end(s, "cancelled");
        ACTIVE.clear();
        STARTED_AT.clear();
        TERMINAL.clear();
        PREVIEWED.clear();
        permit = null;
        // Start again from an unpaused clock.
        clock = new BindingClock(SessionClock::now);
    }

    /**
     * Whether a click on the menu must be refused.
     */
    public static boolean blockClick(ServerPlayer player, AbstractContainerMenu menu,
                                     int slot, int button, ClickType type) {
        Session active = ACTIVE.get(player.m_20148_());
        if (active != null) {
            // One exact pickup at the output is the permitted native take.
            // Everything else must not reach the menu while a session is active.
            if (permit != null && permit.session == active && active.player == player
                && active.plan.menu() == menu && !permit.entered && !permit.taken
                && slot == BindingOperation.RESULT_SLOT && button == 0 && type == ClickType.PICKUP) {
                // Setting entered is what later lets blockPickup and blockTake pass; a second
                // identical click is refused because entered is already set.
                permit.entered = true;
                return false;
            }
            return true;
        }
        if (!BindingOperation.supports(menu)) return false;
        // Without a session, only a click on the result slot, or a PICKUP_ALL whose m_5882_ check
        // between the cursor and the result slot's item passes, can be refused.
        boolean result = slot == BindingOperation.RESULT_SLOT;
        // Collect-to-cursor could also pull from the result slot.
        boolean pickAll = type == ClickType.PICKUP_ALL && menu.m_5882_(menu.m_142621_(), menu.m_38853_(BindingOperation.RESULT_SLOT));
        if (!result && !pickAll) return false;
        try {
            if (BindingPolicy.requiredOnServer(player, menu).isEmpty()) return false;
            // The hint appears only for a direct result-slot click on an affordable result;
            // PICKUP_ALL and unaffordable clicks are refused without it.
            if (result && BindingPolicy.affordable(player, menu)) {
                player.m_5661_(Component.m_237115_("immersive_enchanting.binding.required"), true);
            }
            return true;
        } catch (RuntimeException e) {
            // Fail closed.
            ImmersiveEnchanting.LOGGER.error("Rune Stitching result guard failed closed", e);
            return true;
        }
    }


    public static boolean blockPickup(ServerPlayer player, AbstractContainerMenu menu) {
        if (!BindingOperation.supports(menu)) return false;
        Session active = ACTIVE.get(player.m_20148_());
        if (active != null) {
            // Only the permitted extraction of the result may leave the output slot.
            return permit == null || permit.session != active || active.plan.menu() != menu
                || active.player != player || !permit.entered || permit.taken;
        }
        try {
            return BindingPolicy.requiredOnServer(player, menu).isPresent();
        } catch (RuntimeException e) {
            ImmersiveEnchanting.LOGGER.error("Rune Stitching pickup guard failed closed", e);
            return true;
        }
    }

    /** Lets the permitted extraction take the result once. */
    public static boolean blockTake(ServerPlayer player, AbstractContainerMenu menu) {
        // The first take after entry sets taken and is allowed; any later take falls through to
        // blockPickup, which refuses it because taken is set.
        if (permit != null && permit.session.player == player && permit.session.plan.menu() == menu
            && permit.entered && !permit.taken) { permit.taken = true; return false; }
        return blockPickup(player, menu);
    }

    private static void commit(Session s) {
        if (!valid(s) || permit != null) { end(s, reason(s)); return; }
        s.committing = true;
        // Record the commit before the menu is touched.
        remember(s, "committing");
        // The permit is installed before the native click, so the guards accept that click as the
        // one allowed extraction.
        Permit token = new Permit(s);
        permit = token;
        String stage = "native-extraction";
        try {
            s.plan.menu().m_150399_(BindingOperation.RESULT_SLOT, 0, ClickType.PICKUP, s.player);
            stage = "native-extraction-returned";
            // taken still false means blockTake never ran, so the result stayed in the menu.
            if (!token.taken) {
                // The host refused the take; nothing was transferred.
                remember(s, "refused-before-take");
                ImmersiveEnchanting.LOGGER.warn(
                    "Rune Stitching {}: the workstation refused its native take; nothing was transferred", s.id);
                send(s, BindingPackets.Status.CANCELLED, "changed");
            } else {
                // A mismatch only logs a warning; the session still completes with whatever the
                // take produced.
                if (!s.plan.isOutput(s.plan.menu().m_142621_())) {
                    ImmersiveEnchanting.LOGGER.warn(
                        "Rune Stitching {}: the host altered its result during the native take; keeping the actual result", s.id);
                }
                remember(s, "complete");
                send(s, BindingPackets.Status.COMPLETE, "");
                ModAdvancements.award(s.player, ModAdvancements.FIRST_BINDING);
                if (s.run.perfectRun()) ModAdvancements.award(s.player, ModAdvancements.PERFECT_BINDING);
            }
        } catch (Throwable error) {
            // The actual inventory is kept; retrying could duplicate the result.
            remember(s, "failed:" + stage + ":take=" + token.taken);
            ImmersiveEnchanting.LOGGER.error(
                "Rune Stitching {} failed at {} (native take entered: {}). Actual inventory retained; "
                    + "the transaction is not retried.", s.id, stage, token.taken, error);
            send(s, BindingPackets.Status.CANCELLED, "error");
        } finally {
            // Runs on every exit path; ACTIVE.remove only removes the entry while it still maps to
            // this session, and once it is gone a later end for it returns without sending
            // anything.
            permit = null;
            ACTIVE.remove(s.player.m_20148_(), s);
            s.plan.menu().m_38946_();
            s.plan.menu().m_150429_();
        }
    }

    private static void remember(Session s, String stage) {
        // Storing an id again replaces its stage but keeps its place in insertion order, so
        // "complete" replaces "committing" without delaying its eviction.
        TERMINAL.put(s.id, new Terminal(s.player.m_20148_(), stage));
        while (TERMINAL.size() > TERMINAL_LIMIT) TERMINAL.remove(TERMINAL.keySet().iterator().next());
    }

    private static void end(Session s, String reason) {
        // Only a still-active session is ended; a finished commit keeps its recorded stage.
        if (!ACTIVE.remove(s.player.m_20148_(), s)) return;
        remember(s, "cancelled:" + reason);
        send(s, BindingPackets.Status.CANCELLED, reason);
    }

    private static void send(Session s, BindingPackets.Status status, String reason) {
        ModNetwork.sendTo(s.player, new BindingPackets.Update(s.request, s.id, s.plan.menu().f_38840_,
            s.inputs.acknowledged(), status, reason, s.run.state()));
    }

    private BindingSessions() {}
}
