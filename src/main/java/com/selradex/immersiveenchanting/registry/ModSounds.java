/*
 * Registers the ritual's sound events through a deferred register that the entry point attaches to
 * the mod bus. Each field is a handle that only resolves once registration has run.
 */
package com.selradex.immersiveenchanting.registry;

import com.selradex.immersiveenchanting.ImmersiveEnchanting;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    /**
     * SOUNDS is declared first because the fields below call sound() during class initialisation,
     * which needs it already set.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, ImmersiveEnchanting.MODID);
    public static final RegistryObject<SoundEvent> RITUAL_BEGIN = sound("ritual_begin");
    public static final RegistryObject<SoundEvent> RITUAL_PERFECT = sound("ritual_perfect");
    public static final RegistryObject<SoundEvent> RITUAL_SUCCESS = sound("ritual_success");
    public static final RegistryObject<SoundEvent> RUNE_PERFECT = sound("rune_perfect");
    public static final RegistryObject<SoundEvent> RUNE_GOOD = sound("rune_good");
    public static final RegistryObject<SoundEvent> RUNE_MISS = sound("rune_miss");
    public static final RegistryObject<SoundEvent> COUNT_TICK = sound("count_tick");
    public static final RegistryObject<SoundEvent> HOLD_PULSE = sound("hold_pulse");

    private static RegistryObject<SoundEvent> sound(String name) {
        // Each sound's id is its name under this mod, e.g. "ritual_begin" becomes
        // immersive_enchanting:ritual_begin.
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(ImmersiveEnchanting.id(name)));
    }

    private ModSounds() {}
}
