/*
 * Plays the ritual's client sounds at a chosen pitch.
 */
package com.selradex.immersiveenchanting.client;

import com.selradex.immersiveenchanting.registry.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;

public final class RitualSounds {
    /** Hold pulse pitch per variant, rising with the seal. */
    private static final float[] HOLD_PITCH = {0.8F, 0.9F, 1.0F, 1.12F};

    public static void play(SoundEvent sound, float pitch) {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(sound, pitch));
    }

    public static void holdStart(int variant) {
        // floorMod wraps any variant onto the four pitches, negative ones too: variant 5 gives
        // index 1 (0.9), and variant -1 gives index 3 (1.12).
        play(ModSounds.HOLD_PULSE.get(), HOLD_PITCH[Math.floorMod(variant, HOLD_PITCH.length)]);
    }

    private RitualSounds() {}
}
