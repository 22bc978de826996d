// Stand-in for Forge's NetworkRegistry: channels, and the in-memory link that carries their bytes.
package net.minecraftforge.network;

import java.util.*;
import java.util.function.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private record Packet(SimpleChannel channel, byte[] bytes) { }
    private static final Map<NetworkDirection, Deque<Packet>> queues = new EnumMap<>(NetworkDirection.class);
    private static final List<Object> log = new ArrayList<>();
    private static ServerPlayer client;

    /**
     * Ignores the version supplier and both predicates, so no protocol check rejects a peer,
     * unlike Forge.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> client, Predicate<String> server) {
        return new SimpleChannel(name);
    }

    /** Host: the client joins as this player (null: left). */
    public static void connect(ServerPlayer player) { client = player; queues.values().forEach(Deque::clear); }
    public static ServerPlayer connected() { return client; }

    /** player: the sender (to server) or the receiver (to client). */
    public static void queue(NetworkDirection dir, SimpleChannel channel, byte[] bytes, ServerPlayer player) {
        if (client != null && player == client) queues.computeIfAbsent(dir, d -> new ArrayDeque<>()).add(new Packet(channel, bytes));
    }

    /** Host tick: decodes and handles the messages queued so far; returns how many. */
    public static int deliver(NetworkDirection dir) {
        Deque<Packet> q = queues.getOrDefault(dir, new ArrayDeque<>());
        int n = q.size(), i = 0;
        for (; i < n && !q.isEmpty(); i++) {
            Packet p = q.poll();
            log.add(p.channel.receive(dir, p.bytes, dir == NetworkDirection.PLAY_TO_SERVER ? client : null));
        }
        return i;
    }

    /** Host: every delivered message, decoded, in order. */
    public static List<Object> log() { return log; }
}
