// Stand-in for Minecraft's ServerPlayer: a connected player with latency, advancements and menus.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public int f_8943_;
    private final MinecraftServer server;
    private final ServerLevel level;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) { super(level, profile); this.server = server; this.level = level; }

    public MinecraftServer m_20194_() { return server; }
    public ServerLevel m_284548_() { return level; }
    public PlayerAdvancements m_8960_() { return advancements; }
    public boolean m_9232_() { return disconnected; }
    public void disconnect() { disconnected = true; }

    /** Closes an open container first; opening syncs the menu, which raises its state id. */
    public void openMenu(AbstractContainerMenu menu) {
        // Unlike Minecraft's openMenu, which takes a MenuProvider and sends the open-screen
        // packet, this stub takes the built menu and sends nothing.
        if (f_36096_ != inventoryMenu) closeContainer();
        f_36096_ = menu;
        menu.incrementStateId();
    }

    public void closeContainer() { f_36096_.removed(this); f_36096_ = inventoryMenu; }
}
