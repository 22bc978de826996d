// Stand-in for Forge's SimpleChannel: id-indexed messages, encoded to bytes with FriendlyByteBuf.
package net.minecraftforge.network.simple;

import io.netty.buffer.*;
import java.util.*;
import java.util.function.*;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.*;

public class SimpleChannel {
    private static class Reg<M> {
        int id;
        NetworkDirection dir;
        BiConsumer<M, FriendlyByteBuf> encoder;
        Function<FriendlyByteBuf, M> decoder;
        BiConsumer<M, Supplier<NetworkEvent.Context>> handler;
    }

    private final ResourceLocation name;
    private final Map<Integer, Reg<?>> byId = new HashMap<>();
    private final Map<Class<?>, Reg<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection dir) { return new MessageBuilder<>(type, id, dir); }

    public void sendToServer(Object message) {
        ServerPlayer from = NetworkRegistry.connected();
        if (from == null) throw new IllegalStateException("Not connected");
        NetworkRegistry.queue(NetworkDirection.PLAY_TO_SERVER, this, encode(NetworkDirection.PLAY_TO_SERVER, message), from);
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        NetworkRegistry.queue(NetworkDirection.PLAY_TO_CLIENT, this, encode(NetworkDirection.PLAY_TO_CLIENT, message), target.player());
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(NetworkDirection dir, M message) {
        Reg<M> r = (Reg<M>) byType.get(message.getClass());
        if (r == null || r.dir != dir) throw new IllegalArgumentException(message.getClass().getName() + " is not registered for " + dir + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // Forge writes the message id as one unsigned byte, while this stub writes it with
        // m_130130_ and reads it back with m_130242_.
        buf.m_130130_(r.id);
        r.encoder.accept(message, buf);
        return ByteBufUtil.getBytes(buf.unwrap());
    }

    public Object receive(NetworkDirection dir, byte[] bytes, ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        // An id with no registration reaches handle as null and fails there, whereas Forge logs an
        // invalid discriminator and drops the packet.
        return handle(byId.get(buf.m_130242_()), buf, new NetworkEvent.Context(dir, sender));
    }

    private <M> M handle(Reg<M> r, FriendlyByteBuf buf, NetworkEvent.Context ctx) {
        M m = r.decoder.apply(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException(buf.readableBytes() + " bytes left after " + m);
        ctx.enqueueWork(() -> r.handler.accept(m, () -> ctx));
        ctx.setPacketHandled(true);
        return m;
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final Reg<M> r = new Reg<>();

        MessageBuilder(Class<M> type, int id, NetworkDirection dir) { this.type = type; r.id = id; r.dir = dir; }
        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> e) { r.encoder = e; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> d) { r.decoder = d; return this; }
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> h) { r.handler = h; return this; }

        public void add() {
            if (byId.containsKey(r.id) || byType.containsKey(type)) throw new IllegalArgumentException("Duplicate message " + r.id + " on " + name);
            byId.put(r.id, r);
            byType.put(type, r);
        }
    }
}
