package com.selradex.immersiveenchanting.binding;

import com.selradex.immersiveenchanting.ImmersiveEnchanting;
import com.selradex.immersiveenchanting.config.ServerConfig;
import com.selradex.immersiveenchanting.enchanting.Permissions;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.server.permission.PermissionAPI;

/** Server-authoritative eligibility and processing gates. */
public final class BindingPolicy {
    /** Returns whether an exact operation type may require a ceremony. */
    public static boolean processEnabled(BindingProcess process) {
        // The master switch overrides every per-process option.
        if (!ServerConfig.get(ServerConfig.ENABLED)) return false;
        // The switch covers every constant, so adding a process without adding its option will not
        // compile.
        ForgeConfigSpec.BooleanValue option = switch (process) {
            case GRINDSTONE_UNBINDING -> ServerConfig.GRINDSTONE_UNBINDING;
            case BOOK_TO_GEAR -> ServerConfig.BIND_BOOK_TO_GEAR;
            case BOOK_TO_BOOK -> ServerConfig.BIND_BOOK_TO_BOOK;
            case GEAR_TO_GEAR -> ServerConfig.BIND_GEAR_TO_GEAR;
            case TOME_EXTRACTION -> ServerConfig.TOME_EXTRACTION;
        };
        return ServerConfig.get(option);
    }

    /** Creative players skip the ceremony when the creative bypass is enabled. */
    public static boolean exempt(Player player) { return player.m_150110_().f_35937_ && ServerConfig.get(ServerConfig.CREATIVE_BYPASS); }

    /** Resolves the supported, enabled, non-exempt ceremony for the current menu. */
    public static Optional<BindingOperation> required(Player player, AbstractContainerMenu menu) {
        // No ceremony applies for a null player, an unsupported menu or an exempt creative player.
        if (player == null || !BindingOperation.supports(menu) || exempt(player)) return Optional.empty();
        // A disabled process also yields empty, so vanilla handling proceeds.
        return BindingOperation.of(menu).filter(operation -> processEnabled(operation.process()));
    }

    /** Anvils need a positive cost the player can pay; other stations are always affordable. */
    public static boolean affordable(Player player, AbstractContainerMenu menu) {
        // A zero cost is never affordable, so capture refuses it. Creative players only need the
        // cost to be positive.
        if (menu instanceof AnvilMenu anvil) return anvil.m_39028_() > 0 && (player.m_150110_().f_35937_ || player.f_36078_ >= anvil.m_39028_());
        return true;
    }

    /** Returns whether an operator explicitly authorised permission-backed instant bypass. */
    public static boolean bypassed(ServerPlayer player) {
        if (!ServerConfig.get(ServerConfig.ALLOW_SERVER_BYPASS_PERMISSION)) return false;
        // A failing permission lookup is logged and treated as no bypass.
        try { return PermissionAPI.getPermission(player, Permissions.BYPASS_RITUAL); }
        catch (RuntimeException exception) { ImmersiveEnchanting.debug("binding bypass permission unavailable: {}", exception.toString()); return false; }
    }

    /** Like required, but empty for players holding the bypass permission. */
    public static Optional<BindingOperation> requiredOnServer(ServerPlayer player, AbstractContainerMenu menu) {
        Optional<BindingOperation> operation = required(player, menu);
        // The permission is only queried when a ceremony would otherwise be required.
        return operation.isPresent() && bypassed(player) ? Optional.empty() : operation;
    }

    private BindingPolicy() {}
}
