/*
 * Reads every ServerConfig and ClientConfig option through get before any config file is loaded
 * and checks the defaults: the seven feature toggles on, the server bypass permission off, a
 * window multiplier of 1.0, a server maximum timing assist of 1.5, a client timing assist of 1.0,
 * a background dim of 0.5, and reduced motion and high-contrast runes off.
 */
package com.selradex.immersiveenchanting.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigDefaultsTest {
    @Test
    void everyOptionReadsItsDefaultBeforeTheConfigLoads() {
        for (var option : List.of(ServerConfig.ENABLED, ServerConfig.GRINDSTONE_UNBINDING, ServerConfig.BIND_BOOK_TO_GEAR,
                ServerConfig.BIND_BOOK_TO_BOOK, ServerConfig.BIND_GEAR_TO_GEAR, ServerConfig.TOME_EXTRACTION, ServerConfig.CREATIVE_BYPASS)) {
            assertTrue(ServerConfig.get(option));
        }
        assertFalse(ServerConfig.get(ServerConfig.ALLOW_SERVER_BYPASS_PERMISSION));
        assertEquals(1.0, ServerConfig.get(ServerConfig.BINDING_WINDOW_MULTIPLIER));
        assertEquals(1.5, ServerConfig.get(ServerConfig.MAX_CLIENT_TIMING_ASSIST));
        assertEquals(1.0, ClientConfig.get(ClientConfig.TIMING_ASSIST));
        assertEquals(0.5, ClientConfig.get(ClientConfig.BACKGROUND_DIM));
        assertFalse(ClientConfig.get(ClientConfig.REDUCED_MOTION));
        assertFalse(ClientConfig.get(ClientConfig.HIGH_CONTRAST_RUNES));
    }
}
