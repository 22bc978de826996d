// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.MultiPlayerGameMode: menu clicks and closes go to the server player on its next tick.
package net.minecraft.client.multiplayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final MinecraftServer server;
    private final ServerPlayer serverPlayer;

    public MultiPlayerGameMode(MinecraftServer server, ServerPlayer serverPlayer) { this.server = server; this.serverPlayer = serverPlayer; }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        server.execute(() -> {
            AbstractContainerMenu menu = serverPlayer.f_36096_;
            if (menu.f_38840_ != containerId || serverPlayer.m_5833_() || !menu.m_6875_(serverPlayer)) return;
            // slotId is passed on without a range check, unlike Minecraft's server handler, which
            // drops clicks on invalid slot indexes.
            menu.m_150399_(slotId, button, clickType, serverPlayer);
            menu.m_38946_();
        });
    }

    public void closeContainer(int containerId) {
        server.execute(() -> { if (serverPlayer.f_36096_.f_38840_ == containerId) serverPlayer.closeContainer(); });
    }
}
