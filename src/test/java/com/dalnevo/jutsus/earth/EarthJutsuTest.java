/*
 * Casts each of the four earth jutsus from the console, using helpers shared from NatureJutsuTest.
 * The checks cover spawned entities, exact damage, chakra, and where a pinned target stays.
 */
package com.dalnevo.jutsus.earth;

import static com.dalnevo.jutsus.nature.NatureJutsuTest.at;
import static com.dalnevo.jutsus.nature.NatureJutsuTest.count;
import static com.dalnevo.jutsus.nature.NatureJutsuTest.hurt;
import static com.dalnevo.jutsus.nature.NatureJutsuTest.learn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.dalnevo.jutsus.Boot;

import org.junit.jupiter.api.Test;

/** The four earth jutsus cast from the console, with the world-tick pins that hold their targets. */
class EarthJutsuTest {
    /** Casts once with nobody in sight, then at a rogue ninja that chases the caster after being hit. */
    private static List<String> castAtChaser(String id) {
        return Boot.run(learn(id) + "use 1\nstatus\nspawn narutomod:rogue_ninja 0.5 64 6\nattack 2\ntick 2\nuse 1\ntick 20\nlist\ntick 70\nlist\n");
    }

    @Test
    void earthMausoleumDumplingCrushesTheMobItFallsOn() {
        List<String> out = Boot.run(learn("earth_mausoleum_dumpling") + "spawn narutomod:rogue_ninja 0.5 64 6\nuse 40\ntick 30\n");
        assertEquals(1, count(out, "spawned", "earth_mausoleum_dumpling#3"), String.join("\n", out));
        assertTrue(Boot.has(out, "hurt", "rogue_ninja#2(0.50, 64.00, 6.00) hp 20.9/40.0 took 19.12 from ninjutsu by Player#1"));
    }

    @Test
    void bedrockCoffinPinsAndCrushesItsTargetThenLetsGo() {
        List<String> out = castAtChaser("bedrock_coffin");
        // Chakra still at 1000 shows that the cast with nobody in sight cost nothing.
        assertTrue(Boot.has(out, "status", "chakra 1000.0/1000.0"), String.join("\n", out));
        assertTrue(Boot.has(out, "hurt", "rogue_ninja#2(0.51, 64.00, 6.89) hp 18.5/40.0 took 20.50 from ninjutsu"));
        // While pinned, the ninja stays at the z 6.89 where it was hit; 70 ticks later it has come
        // below z 5, so the pin has ended.
        assertEquals(6.89D, at(out, "rogue_ninja", 0, 2), 0.05D);
        assertTrue(at(out, "rogue_ninja", 1, 2) < 5.0D);
    }

    @Test
    void gravelRestraintPinsItsTargetAndCrushesItEveryTwentyTicks() {
        List<String> out = castAtChaser("gravel_restraint");
        assertTrue(Boot.has(out, "status", "chakra 1000.0/1000.0"), String.join("\n", out));
        assertTrue(Boot.has(out, "list", "rogue_ninja at 0.51 64.00 6.89 health 17.0/40.0"));
        // Three hurt lines and a death at the same spot show the ninja stays pinned until the
        // crushing kills it.
        assertEquals(3, hurt(out, "rogue_ninja"));
        assertTrue(Boot.has(out, "died", "rogue_ninja#2(0.51, 64.00, 6.89)"));
    }

    @Test
    void mudWolvesRiseFromATrapSetWithAShortHoldButNotInTheAir() {
        // The first cast looks up at pitch -60 and must neither place a trap nor spend chakra. The
        // second, at pitch 30, sets the trap at z 3.5, half a block short of the ninja at z 4.
        List<String> out = Boot.run(learn("mud_wolves") + "spawn narutomod:rogue_ninja 0.5 64 4\ntp 0.5 64 0.5 0 -60\nuse 40\nstatus\n"
                + "tp 0.5 64 0.5 0 30\nuse 40\ntick 20\n");
        assertTrue(Boot.has(out, "status", "chakra 1000.0/1000.0"), String.join("\n", out));
        assertEquals(1, count(out, "spawned", "mud_wolf_trap#3(0.50, 64.04, 3.50)"));
        assertTrue(Boot.has(out, "actionbar", "The mud wolves rise around rogue_ninja!"));
        assertEquals(3, count(out, "spawned", "mud_wolf#"));
        assertTrue(Boot.has(out, "hurt", "rogue_ninja#2(0.50, 64.00, 4.00) hp 19.0/40.0 took 21.01 from ninjutsu by Player#1"));
    }
}
