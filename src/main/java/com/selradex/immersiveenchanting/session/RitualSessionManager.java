/*
 * Looks up a player's enchanting-table ritual in a concurrent map keyed by player id. Nothing in
 * this class adds to the map, so get always returns empty.
 */
package com.selradex.immersiveenchanting.session;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/** Enchanting-table rituals by player id; nothing here starts one yet. */
public final class RitualSessionManager {
    private static final Map<UUID, Object> RITUALS = new ConcurrentHashMap<>();

    public static Optional<Object> get(ServerPlayer player) {
        return Optional.ofNullable(RITUALS.get(player.m_20148_()));
    }

    private RitualSessionManager() {}
}
