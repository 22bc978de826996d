/*
 * Defines the six wire messages of the binding ritual and registers them on a SimpleChannel. The
 * client sends Start to open a session, then Input edges and possibly Cancel, each handed to
 * BindingSessions. The server answers with Started, carrying rules, theme and the two stacks, then
 * with Update messages holding a status and an optional run state, plus Preview for a container.
 * Each read must consume fields in exactly the order its write produced them, since the buffer
 * carries no field tags.
 */
package com.selradex.immersiveenchanting.network;

import com.selradex.immersiveenchanting.binding.BindingProcess;
import com.selradex.immersiveenchanting.binding.BindingRules;
import com.selradex.immersiveenchanting.binding.BindingRun;
import com.selradex.immersiveenchanting.binding.BindingSessions;
import com.selradex.immersiveenchanting.binding.BindingTier;
import com.selradex.immersiveenchanting.client.BindingOverlay;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The typed protocol for the binding ritual. Every message is a record with paired
 * encode/decode/handle in one place; handlers run on the main thread, server handlers
 * only with a sender and client handlers only on the client dist.
 */
public final class BindingPackets {

    // ---- client → server ------------------------------------------------------

    public record Start(UUID request, int container, int revision, float assist) {
        /**
         * Field order is request, container, revision, assist; read relies on Java evaluating
         * constructor arguments left to right to take them back in the same order.
         */
        static void write(Start m, FriendlyByteBuf b) { b.m_130077_(m.request); b.m_130130_(m.container); b.m_130130_(m.revision); b.writeFloat(m.assist); }
        static Start read(FriendlyByteBuf b) { return new Start(b.m_130259_(), b.m_130242_(), b.m_130242_(), b.readFloat()); }
        /**
         * Messages without a sending player are dropped; getSender() is fetched again for the
         * call.
         */
        static void handle(Start m, Supplier<NetworkEvent.Context> c) {
            if (c.get().getSender() != null) BindingSessions.start(c.get().getSender(), m);
        }
    }

    public record Input(UUID session, int sequence, int timeMs, BindingRun.Edge edge) {
        static void write(Input m, FriendlyByteBuf b) {
            // The edge constant is sent as an enum, so both sides must agree on the
            // BindingRun.Edge constants.
            b.m_130077_(m.session); b.m_130130_(m.sequence); b.m_130130_(m.timeMs); b.m_130068_(m.edge);
        }
        static Input read(FriendlyByteBuf b) {
            return new Input(b.m_130259_(), b.m_130242_(), b.m_130242_(), b.m_130066_(BindingRun.Edge.class));
        }
        static void handle(Input m, Supplier<NetworkEvent.Context> c) {
            if (c.get().getSender() != null) BindingSessions.input(c.get().getSender(), m);
        }
    }

    public record Cancel(UUID session) {
        static void write(Cancel m, FriendlyByteBuf b) { b.m_130077_(m.session); }
        static Cancel read(FriendlyByteBuf b) { return new Cancel(b.m_130259_()); }
        static void handle(Cancel m, Supplier<NetworkEvent.Context> c) {
            // BindingSessions.cancel receives the sending player together with the named session.
            if (c.get().getSender() != null) BindingSessions.cancel(c.get().getSender(), m.session);
        }
    }

    // ---- server → client ------------------------------------------------------

    public enum Status { PROGRESS, COMPLETE, CANCELLED, REJECTED, BYPASSED }

    /** Effective rules sent to the client, with process and tier as ordinals. */
    public record RulesData(int process, int tier, int requiredSeals, List<Integer> durations, int windowMs) {
        /**
         * Flattens both enums to ordinals for transport; toRules reverses this.
         */
        public static RulesData of(BindingRules r) {
            return new RulesData(r.process().ordinal(), r.tier().ordinal(), r.requiredSeals(), r.durations(), r.windowMs());
        }
        public BindingRules toRules() {
            BindingProcess[] ps = BindingProcess.values(); BindingTier[] ts = BindingTier.values();
            // Ordinals arrive from the network, so any value outside the current enum ranges is
            // rejected with IllegalArgumentException; with three tiers, for example, tier 3 fails
            // and tier 2 passes. requiredSeals, durations and windowMs pass through unchecked.
            if (process < 0 || process >= ps.length || tier < 0 || tier >= ts.length) {
                throw new IllegalArgumentException("Unknown process or tier");
            }
            return new BindingRules(ps[process], ts[tier], requiredSeals, durations, windowMs);
        }
        void write(FriendlyByteBuf b) {
            b.m_130130_(process); b.m_130130_(tier); b.m_130130_(requiredSeals);
            // The list goes over as its size followed by each entry, and windowMs comes last,
            // after the list.
            b.m_130130_(durations.size()); for (int d : durations) b.m_130130_(d); b.m_130130_(windowMs);
        }
        static RulesData read(FriendlyByteBuf b) {
            int p = b.m_130242_(); int t = b.m_130242_(); int s = b.m_130242_(); int n = b.m_130242_();
            // The count is checked against 0..MAX_SEALS before allocating, so a negative or huge
            // count fails fast instead of sizing a list from it.
            if (n < 0 || n > BindingProcess.MAX_SEALS) throw new IllegalArgumentException("Too many seal durations: " + n);
            List<Integer> d = new ArrayList<>(n);
            for (int i = 0; i < n; i++) d.add(b.m_130242_());
            return new RulesData(p, t, s, d, b.m_130242_());
        }
    }

    /** The server's binding preview for a container; {@link #none} when nothing is eligible. */
    public record Preview(int container, BindingProcess process, BindingTier tier, int seals) {
        /**
         * Absence is encoded as null enums and zero seals.
         */
        public static Preview none(int container) { return new Preview(container, null, null, 0); }
        /**
         * All three conditions must hold; a preview with seals 0 counts as absent even if both
         * enums are set.
         */
        public boolean present() { return process != null && tier != null && seals > 0; }
        static void write(Preview m, FriendlyByteBuf b) {
            // A presence flag follows the container id, and the three ints go out only when
            // present, so an absent preview costs just the id and one boolean.
            b.m_130130_(m.container); b.writeBoolean(m.present());
            if (m.present()) { b.m_130130_(m.process.ordinal()); b.m_130130_(m.tier.ordinal()); b.m_130130_(m.seals); }
        }
        static Preview read(FriendlyByteBuf b) {
            int c = b.m_130242_();
            if (!b.readBoolean()) return none(c);
            int p = b.m_130242_(), t = b.m_130242_(), s = b.m_130242_();
            // Unlike RulesData.read, bad values do not throw: an out-of-range ordinal or a seal
            // count outside 1..MAX_SEALS degrades to none for the same container.
            if (p < 0 || p >= BindingProcess.values().length || t < 0 || t >= BindingTier.values().length
                    || s < 1 || s > BindingProcess.MAX_SEALS) return none(c);
            return new Preview(c, BindingProcess.values()[p], BindingTier.values()[t], s);
        }
        static void handle(Preview m, Supplier<NetworkEvent.Context> c) {
            // The nested supplier defers loading BindingOverlay until the client dist is
            // confirmed.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> BindingOverlay.previewed(m));
        }
    }

    public record Started(UUID request, UUID session, int container, int generatorVersion,
                          RulesData rules, ResourceLocation theme, ItemStack source, ItemStack target) {
        static void write(Started m, FriendlyByteBuf b) {
            b.m_130077_(m.request); b.m_130077_(m.session); b.m_130130_(m.container);
            // The rules are inlined via RulesData.write, so Started.read must call RulesData.read
            // at exactly this position, between generatorVersion and theme.
            b.m_130130_(m.generatorVersion); m.rules.write(b);
            b.m_130085_(m.theme); b.m_130055_(m.source); b.m_130055_(m.target);
        }
        static Started read(FriendlyByteBuf b) {
            return new Started(b.m_130259_(), b.m_130259_(), b.m_130242_(), b.m_130242_(),
                    RulesData.read(b), b.m_130281_(), b.m_130267_(), b.m_130267_());
        }
        static void handle(Started m, Supplier<NetworkEvent.Context> c) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> BindingOverlay.started(m));
        }
    }

    public record Update(UUID request, UUID session, int container, int acknowledged, Status status,
                         String reason, BindingRun.State state) {
        static void write(Update m, FriendlyByteBuf b) {
            b.m_130077_(m.request); b.m_130077_(m.session); b.m_130130_(m.container);
            // The reason passes 64 here and read passes the same 64; keep the two equal.
            b.m_130130_(m.acknowledged); b.m_130068_(m.status); b.m_130072_(m.reason, 64);
            // A boolean marks whether a run state follows; a null state writes only that false
            // flag.
            b.writeBoolean(m.state != null);
            if (m.state == null) return;
            // The state goes out as seals, down, holding, pressedAt, readyAt, lastTime, verdict,
            // judgedAt, perfectMask, retried, and the constructor call in read lists its arguments
            // in this same order.
            var s = m.state; b.m_130130_(s.seals()); b.writeBoolean(s.down()); b.writeBoolean(s.holding());
            b.writeLong(s.pressedAt()); b.writeLong(s.readyAt()); b.writeLong(s.lastTime());
            b.m_130068_(s.verdict()); b.writeLong(s.judgedAt()); b.m_130130_(s.perfectMask());
            b.writeBoolean(s.retried());
        }
        static Update read(FriendlyByteBuf b) {
            UUID request = b.m_130259_(); UUID session = b.m_130259_(); int c = b.m_130242_();
            int a = b.m_130242_(); Status st = b.m_130066_(Status.class); String r = b.m_130136_(64);
            // Arguments are evaluated left to right, so each buffer read lands in the State
            // parameter matching its position in write.
            BindingRun.State state = b.readBoolean() ? new BindingRun.State(b.m_130242_(), b.readBoolean(),
                            b.readBoolean(), b.readLong(), b.readLong(), b.readLong(), b.m_130066_(BindingRun.Verdict.class),
                            b.readLong(), b.m_130242_(), b.readBoolean()) : null;
            return new Update(request, session, c, a, st, r, state);
        }
        static void handle(Update m, Supplier<NetworkEvent.Context> c) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> BindingOverlay.updated(m));
        }
    }

    /**
     * Ids are handed out consecutively from id in this fixed order, which must be identical on
     * both sides: with id 5, Start gets 5, Input 6, Cancel 7, Started 8, Update 9 and Preview 10.
     * The channel needs ids id through id+5 free.
     */
    static void register(SimpleChannel ch, int id) {
        ch.messageBuilder(Start.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(Start::write).decoder(Start::read).consumerMainThread(Start::handle).add();
        ch.messageBuilder(Input.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(Input::write).decoder(Input::read).consumerMainThread(Input::handle).add();
        ch.messageBuilder(Cancel.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(Cancel::write).decoder(Cancel::read).consumerMainThread(Cancel::handle).add();
        ch.messageBuilder(Started.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Started::write).decoder(Started::read).consumerMainThread(Started::handle).add();
        ch.messageBuilder(Update.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Update::write).decoder(Update::read).consumerMainThread(Update::handle).add();
        // There is no increment on the last registration, since id is not used afterwards.
        ch.messageBuilder(Preview.class, id, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Preview::write).decoder(Preview::read).consumerMainThread(Preview::handle).add();
    }

    private BindingPackets() { }
}
