/*
 * Returns Util.m_137550_() unchanged, in milliseconds, with no offset.
 */
package com.selradex.immersiveenchanting.session;

import net.minecraft.Util;

/** The game's millisecond clock, the same one the client overlay reads. */
public final class SessionClock {
    public static long now() {
        return Util.m_137550_();
    }

    private SessionClock() {}
}
