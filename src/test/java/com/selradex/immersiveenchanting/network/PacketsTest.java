/*
 * Checks the byte codecs of the binding packets and of OfferDifficultyS2C: every message written
 * into one buffer reads back equal, and reads refuse values a sender could not have produced. The
 * first test writes all messages back to back and reads them in the same order. A reader that took
 * one byte more or fewer than its writer would shift every later read, and the final readableBytes
 * of 0 shows nothing is left over.
 */
package com.selradex.immersiveenchanting.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selradex.immersiveenchanting.ImmersiveEnchanting;
import com.selradex.immersiveenchanting.binding.BindingProcess;
import com.selradex.immersiveenchanting.binding.BindingRun;
import com.selradex.immersiveenchanting.binding.BindingTier;
import com.selradex.immersiveenchanting.network.BindingPackets.Preview;
import com.selradex.immersiveenchanting.network.BindingPackets.RulesData;
import com.selradex.immersiveenchanting.network.BindingPackets.Status;
import com.selradex.immersiveenchanting.network.BindingPackets.Update;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class PacketsTest {
    private static FriendlyByteBuf buf() {
        return new FriendlyByteBuf(Unpooled.buffer());
    }

    @Test
    void everyMessageRoundTripsThroughItsBytes() {
        FriendlyByteBuf b = buf();
        var start = new BindingPackets.Start(UUID.randomUUID(), 3, 70000, 1.25F);
        BindingPackets.Start.write(start, b);
        var input = new BindingPackets.Input(UUID.randomUUID(), 4, 1800, BindingRun.Edge.RELEASE);
        BindingPackets.Input.write(input, b);
        var state = new BindingRun.State(1, true, true, 2220, 2220, 2220, BindingRun.Verdict.GOOD, 1870, 1, true);
        var update = new Update(UUID.randomUUID(), UUID.randomUUID(), 3, 5, Status.PROGRESS, "", state);
        Update.write(update, b);
        // An update whose fourth value is -1 and whose state is null must round trip as well.
        var ended = new Update(update.request(), update.session(), 3, -1, Status.CANCELLED, "idle", null);
        Update.write(ended, b);
        var preview = new Preview(3, BindingProcess.GEAR_TO_GEAR, BindingTier.POWERFUL, 3);
        Preview.write(preview, b);
        // Preview.none(4) is written as an absent preview and reads back with present() false.
        Preview.write(Preview.none(4), b);
        // The process is carried as an index, and index 1 turns into BOOK_TO_GEAR through toRules
        // below.
        var rules = new RulesData(1, 1, 2, List.of(1500, 1200), 150);
        var started = new BindingPackets.Started(update.request(), update.session(), 3, 2, rules, ImmersiveEnchanting.id("arcane"),
                new ItemStack(Items.f_42690_), new ItemStack(Items.f_42388_));
        BindingPackets.Started.write(started, b);
        // The denials array may hold null entries, which decode gives back as null.
        var offer = new OfferDifficultyS2C(9, new byte[] {1, 2}, new Component[] {null, Component.m_237115_("denied")});
        OfferDifficultyS2C.encode(offer, b);
        assertEquals(start, BindingPackets.Start.read(b));
        assertEquals(input, BindingPackets.Input.read(b));
        assertEquals(update, Update.read(b));
        assertEquals(ended, Update.read(b));
        assertEquals(preview, Preview.read(b));
        assertFalse(Preview.read(b).present());
        var read = BindingPackets.Started.read(b);
        assertEquals(rules, read.rules());
        assertEquals(BindingProcess.BOOK_TO_GEAR, read.rules().toRules().process());
        assertTrue(ItemStack.m_41728_(started.target(), read.target()));
        var offerRead = OfferDifficultyS2C.decode(b);
        assertArrayEquals(offer.tiers(), offerRead.tiers());
        assertNull(offerRead.denials()[0]);
        assertEquals("denied", offerRead.denials()[1].getString());
        assertEquals(0, b.readableBytes());
    }

    @Test
    void readsRefuseWhatAPeerCannotHaveMeant() {
        FriendlyByteBuf six = buf();
        // Six seals with six durations are refused when read, while the two toRules cases below
        // are refused only on conversion: process index 9, and three seals under tier index 1.
        new RulesData(1, 1, 6, List.of(1200, 1200, 1200, 1200, 1200, 1200), 150).write(six);
        assertThrows(IllegalArgumentException.class, () -> RulesData.read(six));
        assertThrows(IllegalArgumentException.class, () -> new RulesData(9, 1, 2, List.of(1200, 1500), 150).toRules());
        assertThrows(IllegalArgumentException.class, () -> new RulesData(1, 1, 3, List.of(1200, 1500, 1800), 150).toRules());
        // Each case writes 3, a true flag, then process, tier and seal count; an unknown process
        // or tier, zero seals or six seals makes Preview.read report absent rather than throw.
        for (int[] bad : new int[][] {{9, 0, 1}, {0, 9, 1}, {0, 0, 0}, {0, 0, 6}}) {
            FriendlyByteBuf b = buf();
            b.m_130130_(3);
            b.writeBoolean(true);
            for (int v : bad) b.m_130130_(v);
            assertFalse(Preview.read(b).present());
        }
        FriendlyByteBuf reason = buf();
        // A 64-character reason is accepted; the hand-built update below carries 65 characters,
        // written with a limit of 100, and makes Update.read throw.
        Update.write(new Update(UUID.randomUUID(), UUID.randomUUID(), 3, 0, Status.CANCELLED, "x".repeat(64), null), reason);
        assertEquals(64, Update.read(reason).reason().length());
        FriendlyByteBuf longReason = buf();
        // Built field by field so the reason length is set here rather than by Update.write.
        longReason.m_130077_(UUID.randomUUID());
        longReason.m_130077_(UUID.randomUUID());
        longReason.m_130130_(3);
        longReason.m_130130_(0);
        longReason.m_130068_(Status.CANCELLED);
        longReason.m_130072_("x".repeat(65), 100);
        assertThrows(RuntimeException.class, () -> Update.read(longReason));
        FriendlyByteBuf tiers = buf();
        // A tiers array of 9 bytes after the leading 1 is refused; the case below shows 8 is
        // accepted.
        tiers.m_130130_(1);
        tiers.m_130087_(new byte[9]);
        assertThrows(RuntimeException.class, () -> OfferDifficultyS2C.decode(tiers));
        FriendlyByteBuf denials = buf();
        denials.m_130130_(1);
        denials.m_130087_(new byte[8]);
        // Twelve denial flags against eight tiers decode to a denials array of 8, one per tier.
        denials.m_130130_(12);
        for (int i = 0; i < 12; i++) denials.writeBoolean(false);
        assertEquals(8, OfferDifficultyS2C.decode(denials).denials().length);
    }
}
