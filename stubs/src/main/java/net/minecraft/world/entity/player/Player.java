// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Player: profile, abilities, levels, inventory, open menu and messages.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    public int f_36078_;
    public AbstractContainerMenu f_36096_;
    public final InventoryMenu inventoryMenu;
    public boolean spectator;
    public final List<Component> actionBar = new ArrayList<>(), chat = new ArrayList<>();
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();

    public Player(Level level, GameProfile profile) {
        super(profile.getId());
        this.profile = profile;
        f_36096_ = inventoryMenu = new InventoryMenu(this);
    }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public GameProfile m_36316_() { return profile; }
    public boolean m_5833_() { return spectator; }
    /**
     * Messages pile up in the actionBar and chat lists, whereas Minecraft's server player sends
     * them to the client.
     */
    public void m_5661_(Component message, boolean onActionBar) { (onActionBar ? actionBar : chat).add(message); }
}
