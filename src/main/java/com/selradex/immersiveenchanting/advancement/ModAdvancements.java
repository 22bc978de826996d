package com.selradex.immersiveenchanting.advancement;

import com.selradex.immersiveenchanting.ImmersiveEnchanting;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side advancement grants for binding milestones. Grants are idempotent
 * (already-completed advancements are skipped).
 */
public final class ModAdvancements {
    public static final String ROOT = "root";
    public static final String FIRST_BINDING = "first_binding";
    public static final String PERFECT_BINDING = "perfect_binding";

    /**
     * Awards every criterion of the named advancement to the player. The root is
     * always granted first. No-op when the advancement is unknown.
     */
    public static void award(ServerPlayer player, String name) {
        // Grants happen only on the server side; without a server the call does nothing, including
        // the root grant.
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        // Grants the root before any child. The name check stops the recursion after one level.
        if (!ROOT.equals(name)) award(player, ROOT);
        Advancement advancement = server.m_129889_()
                .m_136041_(ImmersiveEnchanting.id(name));
        if (advancement == null) return;
        AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
        // Already-completed advancements are left alone, so repeated calls are harmless.
        if (progress.m_8193_()) return;
        for (String criterion : progress.m_8219_()) {
            player.m_8960_().m_135988_(advancement, criterion);
        }
    }

    private ModAdvancements() {}
}
