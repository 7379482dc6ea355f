package com.dalnevo.jutsus.weapon;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.dalnevo.jutsus.Boot;

import org.junit.jupiter.api.Test;

/** One cast a skill from the console: cycle with the host's switch key, hold the use key, read what it hit. */
class SwordSkillsTest {
    static final String NINJA = "spawn narutomod:rogue_ninja 0.5 64 4\n";

    /** Gives the sword, cycles `cycles` times, runs `before`, holds the use key `hold` ticks, ticks 40. */
    static List<String> cast(String sword, int cycles, String before, int hold, String... args) {
        StringBuilder commands = new StringBuilder("give ").append(sword).append('\n');
        for (int i = 0; i < cycles; ++i) commands.append("key key.mcreator.powerincrease\n");
        commands.append("tick\n").append(before).append("key key.use ").append(hold).append("\ntick 40\nlist\nstatus\n");
        return Boot.run(commands.toString(), args);
    }

    static void assertHit(List<String> out, String source) {
        assertTrue(Boot.has(out, "hurt", "from " + source + " by Player#1"), String.join("\n", out));
    }

    static void assertHit(String sword, int cycles, String source) {
        assertHit(cast(sword, cycles, NINJA, 1), "naruto_jutsu_addon." + source);
    }

    @Test
    void kibaLightningFangs() {
        List<String> out = cast("narutomod:kiba_blades", 1, NINJA, 1);
        assertHit(out, "naruto_jutsu_addon.kiba_lightning_fangs");
        assertTrue(Boot.has(out, "status", "chakra 700.0/1000.0"));
    }

    @Test
    void kibaLightningDragonTornado() {
        assertHit("narutomod:kiba_blades", 2, "kiba_lightning_dragon");
    }

    @Test
    void kibaThunderGate() {
        assertHit("narutomod:kiba_blades", 3, "kiba_thunder_gate");
    }

    /** The mist drains the ninja's chakra and gives the caster half: 1000 - 150 + 4 drains of 12.5. */
    @Test
    void samehadaAbsorptionMist() {
        List<String> out = cast("narutomod:samehada", 1, NINJA, 1);
        assertTrue(Boot.has(out, "status", "chakra 900.0/1000.0"), String.join("\n", out));
    }

    /** Held: 3 chakra a charge tick, released as waves. */
    @Test
    void samehadaChakraSlicer() {
        List<String> out = cast("narutomod:samehada", 2, NINJA, 30);
        assertHit(out, "naruto_jutsu_addon.samehada_chakra_slicer");
        assertTrue(Boot.has(out, "status", "chakra 910.0/1000.0"));
    }

    @Test
    void hiramekareiBoneMutilation() {
        assertHit(cast("narutomod:hiramekarei_sword", 1, NINJA, 30), "naruto_jutsu_addon.hiramekarei_bone_mutilation");
    }

    @Test
    void hiramekareiHammer() {
        assertHit("narutomod:hiramekarei_sword", 2, "hiramekarei_hammer");
    }

    @Test
    void kubikiribochoSamadhiCuts() {
        assertHit("narutomod:zabuza_sword", 1, "kubikiribocho_samadhi");
    }

    @Test
    void kubikiribochoManyPieces() {
        assertHit("narutomod:zabuza_sword", 2, "kubikiribocho_spin");
    }

    @Test
    void kubikiribochoFlyingSword() {
        List<String> out = cast("narutomod:zabuza_sword", 3, NINJA, 1);
        assertTrue(Boot.has(out, "spawned", "flying_kubikiribocho"), String.join("\n", out));
        assertHit(out, "ninjutsu");
    }

    /** Passive: a melee hit adds the explosive cut (7 + 12) for 20 chakra. */
    @Test
    void shibukiExplosiveCut() {
        List<String> out = cast("narutomod:shibuki_sword", 1, "spawn narutomod:rogue_ninja 0.5 64 2\nface 2\nattack 2\n", 1);
        assertTrue(Boot.has(out, "hurt", "took 19.00 from player by Player#1"), String.join("\n", out));
        assertTrue(Boot.has(out, "status", "chakra 980.0/1000.0"));
    }

    @Test
    void shibukiExplosiveSpin() {
        assertHit("narutomod:shibuki_sword", 2, "shibuki_explosive_spin");
    }

    /** Held: the first blast goes off 6.35 blocks ahead at the 8th charge tick. */
    @Test
    void shibukiExplosiveBarrage() {
        assertHit(cast("narutomod:shibuki_sword", 3, "spawn narutomod:rogue_ninja 0.5 64 7\n", 30),
                "naruto_jutsu_addon.shibuki_explosive_barrage");
    }

    @Test
    void kabutowariEarthquake() {
        assertHit("narutomod:kabutowari", 1, "kabutowari_earthquake");
    }

    @Test
    void kabutowariCrushingSpin() {
        assertHit("narutomod:kabutowari", 2, "kabutowari_spin");
    }

    @Test
    void kabutowariEarthshockBlow() {
        assertHit("narutomod:kabutowari", 3, "kabutowari_head_blow");
    }

    /** The trap catches first; using again (free, no cooldown check) cuts. */
    @Test
    void nuibariEarthSpiderStitching() {
        List<String> out = cast("narutomod:nuibari_sword", 1, NINJA + "key key.use\ntick 5\n", 1);
        assertTrue(Boot.has(out, "actionbar", "rogue_ninja is caught in the stitching"), String.join("\n", out));
        assertTrue(Boot.has(out, "actionbar", "The threads are pulled tight"));
        assertHit(out, "player");
    }

    @Test
    void nuibariMassacreCircle() {
        List<String> out = cast("narutomod:nuibari_sword", 2, NINJA, 1);
        assertTrue(Boot.has(out, "spawned", "nuibari_thread"), String.join("\n", out));
        assertHit(out, "player");
    }

    /** Dust skills in universal core, where DustSwordVfxEntity is not registered: the visual still spawns, the hit lands. */
    static void assertDustHit(int cycles, String target) {
        List<String> out = cast("naruto_jutsu_addon:dust_sword", cycles, "creative on\n" + target, 1, "--narutomod-version", "0.3.1");
        assertTrue(Boot.has(out, "spawned", "DustSwordVfxEntity"), String.join("\n", out));
        assertHit(out, "ninjutsu");
    }

    @Test
    void dustDismantlingEdge() {
        assertDustHit(0, NINJA);
    }

    @Test
    void dustParticleCross() {
        assertDustHit(1, NINJA);
    }

    /** Lands where the look ray ends, 14 blocks ahead over the flat floor. */
    @Test
    void dustAtomicSeverance() {
        assertDustHit(2, "spawn narutomod:rogue_ninja 0.5 64 14\n");
    }
}
