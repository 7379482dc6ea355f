/*
 * Boots the whole mod through Boot in three setups: a client with the default narutomod version, a
 * client with version 0.3.1, and a dedicated server. Each case checks the loaded mode, the chosen
 * proxy and the console output.
 */
package com.dalnevo.jutsus;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraftforge.fml.standin.Launcher;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void fullContentStartsWithNarutomod032() {
        List<String> out = Boot.run("list\nstatus\n");
        assertTrue(Boot.has(out, "log", "Naruto Jutsu Addon 0.1 loaded for NarutoMod 0.3.2 (full content)"), String.join("\n", out));
        assertTrue(Boot.has(out, "start", "proxy com.dalnevo.jutsus.proxy.ClientProxy"));
        assertTrue(Boot.has(out, "list", "Player"));
        assertTrue(Boot.has(out, "status", "health 20.0/20.0"));
    }

    @Test
    void narutomod031GivesUniversalCoreWithoutJutsuEntities() {
        // In universal core mode the addon's entities are not registered, so spawning flame_whip
        // ends in an error line.
        List<String> out = Boot.run("spawn naruto_jutsu_addon:flame_whip 0 64 3\n", "--narutomod-version", "0.3.1");
        assertTrue(Boot.has(out, "log", "loaded for NarutoMod 0.3.1 (universal core)"), String.join("\n", out));
        assertTrue(Boot.has(out, "error", "spawn: no entity naruto_jutsu_addon:flame_whip"));
    }

    @Test
    void serverSideNeverLoadsTheClientProxy() {
        List<String> out = Boot.run("status\n", "--server");
        assertTrue(Boot.has(out, "start", "proxy com.dalnevo.jutsus.proxy.CommonProxy"), String.join("\n", out));
        // lastLoader belongs to the game Boot.run just started, and its loaded names show that
        // ClientProxy was never even loaded there.
        assertFalse(Launcher.lastLoader().getLoadedClassNames().contains("com.dalnevo.jutsus.proxy.ClientProxy"));
    }
}
