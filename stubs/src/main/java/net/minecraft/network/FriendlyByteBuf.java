// Stand-in for Minecraft's FriendlyByteBuf: the game's wire encodings over a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

import static java.nio.charset.StandardCharsets.UTF_8;
import static net.minecraft.core.registries.BuiltInRegistries.*;

public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }

    public ByteBuf unwrap() { return buf; }
    public int readableBytes() { return buf.readableBytes(); }
    public void writeBoolean(boolean v) { buf.writeBoolean(v); }
    public boolean readBoolean() { return buf.readBoolean(); }
    public void writeLong(long v) { buf.writeLong(v); }
    public long readLong() { return buf.readLong(); }
    public void writeFloat(float v) { buf.writeFloat(v); }
    public float readFloat() { return buf.readFloat(); }

    /** 7 bits per byte, low first, high bit = more follow; at most 5 bytes. */
    public void m_130130_(int v) {
        for (; (v & ~0x7F) != 0; v >>>= 7) buf.writeByte(v & 0x7F | 0x80);
        buf.writeByte(v);
    }

    public int m_130242_() {
        int v = 0, n = 0;
        byte b;
        do {
            if (n == 5) throw new IllegalStateException("VarInt too big");
            b = buf.readByte();
            v |= (b & 0x7F) << 7 * n++;
        } while (b < 0);
        return v;
    }

    public void m_130072_(String s, int max) {
        byte[] bytes = s.getBytes(UTF_8);
        // Throws IllegalStateException, where Minecraft throws netty's EncoderException here and
        // DecoderException when reading.
        if (s.length() > max || bytes.length > max * 3) throw new IllegalStateException("String too big, max " + max);
        m_130087_(bytes);
    }

    public String m_130136_(int max) {
        String s = new String(read(max * 3), UTF_8);
        if (s.length() > max) throw new IllegalStateException("String too long, max " + max);
        return s;
    }

    public void m_130087_(byte[] bytes) { m_130130_(bytes.length); buf.writeBytes(bytes); }
    public byte[] m_130101_(int max) { return read(max); }

    private byte[] read(int max) {
        int len = m_130242_();
        if (len < 0 || len > max) throw new IllegalStateException("Length " + len + " above " + max);
        byte[] bytes = new byte[len];
        buf.readBytes(bytes);
        return bytes;
    }

    public void m_130068_(Enum<?> v) { m_130130_(v.ordinal()); }
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }
    public void m_130077_(UUID id) { buf.writeLong(id.getMostSignificantBits()); buf.writeLong(id.getLeastSignificantBits()); }
    public UUID m_130259_() { return new UUID(buf.readLong(), buf.readLong()); }
    public void m_130083_(Component c) { m_130072_(c.toJson(), 262144); }
    public Component m_130238_() { return Component.fromJson(m_130136_(262144)); }
    public void m_130085_(ResourceLocation id) { m_130072_(id.toString(), 32767); }
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130136_(32767)); }

    /** Presence flag, then item id, count, own and stored enchantments, optional custom name. */
    public void m_130055_(ItemStack stack) {
        writeBoolean(!stack.m_41619_());
        if (stack.m_41619_()) return;
        m_130085_(f_257033_.m_7981_(stack.m_41720_()));
        m_130130_(stack.getCount());
        for (Map<Enchantment, Integer> map : new Map[] {stack.enchantments(), stack.stored()}) {
            m_130130_(map.size());
            map.forEach((e, level) -> { m_130085_(f_256876_.m_7981_(e)); m_130130_(level); });
        }
        writeBoolean(stack.customName() != null);
        if (stack.customName() != null) m_130072_(stack.customName(), 32767);
    }

    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(get(f_257033_), m_130242_());
        for (Map<Enchantment, Integer> map : new Map[] {stack.enchantments(), stack.stored()})
            for (int i = m_130242_(); i > 0; i--) map.put(get(f_256876_), m_130242_());
        if (readBoolean()) stack.setCustomName(m_130136_(32767));
        return stack;
    }

    private <T> T get(Registry<T> registry) {
        ResourceLocation id = m_130281_();
        T value = registry.get(id);
        if (value == null) throw new IllegalStateException("Unknown registry id " + id);
        return value;
    }
}
