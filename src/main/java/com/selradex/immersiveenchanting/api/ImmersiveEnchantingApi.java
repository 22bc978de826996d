/*
 * Collects compatibility adapters in a list that can take registrations while others read it;
 * adapters() returns an immutable snapshot, so a copy already taken never shows later
 * registrations.
 */
package com.selradex.immersiveenchanting.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Registry of the compatibility adapters other mods contribute, kept in registration order. */
public final class ImmersiveEnchantingApi {
    /** A compatibility adapter; it declares no members yet. */
    public interface Adapter {}

    private static final List<Adapter> ADAPTERS = new CopyOnWriteArrayList<>();

    public static void registerAdapter(Adapter adapter) {
        ADAPTERS.add(adapter);
    }

    public static List<Adapter> adapters() {
        return List.copyOf(ADAPTERS);
    }

    private ImmersiveEnchantingApi() {}
}
