// Stand-in for Forge's NetworkEvent: only the handler context of a received message.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final NetworkDirection dir;
        private final ServerPlayer sender;

        public Context(NetworkDirection dir, ServerPlayer sender) { this.dir = dir; this.sender = sender; }

        public ServerPlayer getSender() { return sender; }

        /**
         * Runs the work at once on the caller's thread; Forge schedules it on the main thread.
         */
        public CompletableFuture<Void> enqueueWork(Runnable work) { work.run(); return CompletableFuture.completedFuture(null); }
        public void setPacketHandled(boolean handled) { }
    }
}
