/*
 * Checks the two sides of the take guard. The server must refuse a result that needs a ritual, and
 * during a session it must refuse every other click too. The bypasses must fall back to the plain
 * take, and a result the player cannot afford must start nothing. Each scenario reboots through
 * Play.boot(), so config, creative and permission changes never carry over to the next one.
 */
package com.selradex.immersiveenchanting;

import static com.selradex.immersiveenchanting.Play.game;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selradex.immersiveenchanting.binding.BindingSessions;
import com.selradex.immersiveenchanting.network.BindingPackets.Status;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.server.permission.PermissionAPI;
import net.minecraftforge.server.permission.handler.IPermissionHandler;

import org.junit.jupiter.api.Test;

class GuardsAndBypassesTest {
    @Test
    void theServerRefusesTakingARequiredResultAndEveryOtherClickDuringASession() {
        Play.boot();
        AnvilMenu menu = Play.offer(5);
        // These are server-side menu clicks that skip the client. Both PICKUP and QUICK_MOVE on
        // output slot 2 must leave the carried stack empty and put no Items.f_42388_ into the
        // inventory. The player is told why through the action bar.
        menu.m_150399_(2, 0, ClickType.PICKUP, game.player);
        menu.m_150399_(2, 0, ClickType.QUICK_MOVE, game.player);
        assertTrue(game.player.f_36096_.m_142621_().m_41619_());
        assertEquals(0, game.player.m_150109_().count(Items.f_42388_));
        assertEquals(Component.m_237115_("immersive_enchanting.binding.required"), game.player.actionBar.get(0));
        game.player.actionBar.clear();
        // Putting a stack in inventory slot 0 gives the later click on menu slot 3 something it
        // could move, so the refusal is observable.
        game.player.m_150109_().setItem(0, new ItemStack(Items.f_42517_));
        // Going through the screen starts a session instead. The empty action bar shows the client
        // held back the take rather than letting the server refuse it.
        Play.click(2, ClickType.PICKUP);
        assertTrue(game.player.actionBar.isEmpty(), "the client stopped the click before sending it");
        assertTrue(BindingSessions.active(game.player));
        menu.m_150399_(3, 0, ClickType.PICKUP, game.player);
        assertTrue(game.player.f_36096_.m_142621_().m_41619_(), "no other click during a session");
        assertTrue(menu.m_38853_(3).m_7993_().m_150930_(Items.f_42517_));
    }

    @Test
    void bypassesTakeTheResultNativelyAndAnUnaffordableResultIsRejected() {
        // A LinkedHashMap keeps insertion order, so the permission case runs last. The check after
        // the loop relies on that, because it reads the newest Update, which comes from that case.
        Map<String, Runnable> bypasses = new LinkedHashMap<>();
        bypasses.put("process off", () -> game.config(ModConfig.Type.SERVER, "bind_book_to_gear", false));
        bypasses.put("master off", () -> game.config(ModConfig.Type.SERVER, "enabled", false));
        bypasses.put("creative", () -> game.player.m_150110_().f_35937_ = true);
        bypasses.put("permission", () -> {
            game.config(ModConfig.Type.SERVER, "allow_server_bypass_permission", true);
            PermissionAPI.setHandler(new IPermissionHandler() {
                @SuppressWarnings("unchecked")
                @Override
                public <T> T getPermission(net.minecraft.server.level.ServerPlayer player,
                        net.minecraftforge.server.permission.nodes.PermissionNode<T> node,
                        net.minecraftforge.server.permission.nodes.PermissionDynamicContext<?>... context) {
                    // The handler answers true only for the bypass node and false for every other
                    // node. The unchecked cast relies on each queried node being Boolean-valued.
                    return (T) Boolean.valueOf(node.getNodeName().equals("immersive_enchanting.bypass_ritual"));
                }
            });
        });
        // Every bypass gets a fresh boot, then applies its own change before the offer. That way
        // it is the only thing that differs from the guarded run in the first test.
        for (var bypass : bypasses.entrySet()) {
            Play.boot();
            bypass.getValue().run();
            Play.offer(5);
            Play.click(2, ClickType.PICKUP);
            // A null run means no overlay opened. The carried Items.f_42388_ shows the result was
            // taken at once.
            assertNull(Play.run(), bypass.getKey());
            assertTrue(game.player.f_36096_.m_142621_().m_150930_(Items.f_42388_), bypass.getKey());
        }
        assertEquals(Status.BYPASSED, Play.update().status(), "the server let the permitted player's start through");
        Play.boot();
        // With 0 levels the result cannot be paid for. No overlay opens, nothing is carried and no
        // session is recorded.
        Play.offer(0);
        Play.click(2, ClickType.PICKUP);
        assertNull(Play.run());
        assertTrue(game.player.f_36096_.m_142621_().m_41619_());
        assertFalse(BindingSessions.active(game.player));
    }
}
