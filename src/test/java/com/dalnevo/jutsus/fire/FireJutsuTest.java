/*
 * Plays console scripts for flaming fist, flame whip and circular flame wall through Boot.run.
 * NatureJutsuTest's learn, count, hurt and at build the script and read its output.
 */
package com.dalnevo.jutsus.fire;

import static com.dalnevo.jutsus.nature.NatureJutsuTest.at;
import static com.dalnevo.jutsus.nature.NatureJutsuTest.count;
import static com.dalnevo.jutsus.nature.NatureJutsuTest.hurt;
import static com.dalnevo.jutsus.nature.NatureJutsuTest.learn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.dalnevo.jutsus.Boot;

import org.junit.jupiter.api.Test;

/** The three fire jutsus cast from the console. */
class FireJutsuTest {
    @Test
    void flamingFistAddsSixAndFireToBlowsUntilCastAgain() {
        // After 20 ticks of the mode 24 chakra is gone. The first blow takes 7.00 and sets fire;
        // after the second use 1 the last hurt line is a plain 1.00 blow.
        List<String> out = Boot.run(learn("flaming_fist") + "spawn narutomod:rogue_ninja 0.5 64 2\nuse 1\ntick 20\nstatus\nattack 2\n"
                + "tick 30\nuse 1\nattack 2\n");
        assertTrue(Boot.has(out, "status", "chakra 976.0/1000.0"), String.join("\n", out));
        assertTrue(Boot.has(out, "hurt", "rogue_ninja#2(0.50, 64.00, 2.00) hp 33.0/40.0 took 7.00 from player"));
        assertTrue(Boot.has(out, "hurt", "took 1.00 from onFire"));
        assertTrue(Boot.lines(out, "hurt").get(Boot.lines(out, "hurt").size() - 1).contains("took 1.00 from player"));
    }

    @Test
    void flameWhipPullsAndBurnsItsTargetAndNeedsOne() {
        // The first use 1 with no rogue costs nothing. The second pulls the rogue from z 6 to
        // below z 5, hitting it for 2 and setting it on fire.
        List<String> out = Boot.run(learn("flame_whip") + "use 1\nstatus\nspawn narutomod:rogue_ninja 0.5 64 6\nuse 1\ntick 25\nlist\n");
        assertTrue(Boot.has(out, "status", "chakra 1000.0/1000.0"), String.join("\n", out));
        assertEquals(1, count(out, "spawned", "flame_whip"));
        assertTrue(Boot.has(out, "hurt", "took 2.00 from ninjutsu by Player#1"));
        assertTrue(Boot.has(out, "hurt", "took 1.00 from onFire"));
        assertTrue(at(out, "rogue_ninja", 0, 2) < 5.0D);
    }

    @Test
    void circularFlameWallBurnsAtItsEdgeAndOnlyFromTheGround() {
        // The first use is made at y 70 in the air. After 20 ticks the wall can be cast at y 64,
        // and the rogue 5 blocks away at its edge is hurt exactly once.
        List<String> out = Boot.run(learn("circular_flame_wall") + "tp 0.5 70 0.5\nuse 1\ntick 20\nspawn narutomod:rogue_ninja 0.5 64 5.5\n"
                + "use 200\ntick 12\n");
        assertEquals(1, hurt(out, "rogue_ninja"), String.join("\n", out));
        assertTrue(Boot.has(out, "hurt", "rogue_ninja#2(0.50, 64.00, 5.50)"));
        assertTrue(Boot.has(out, "spawned", "circular_flame_wall#3(0.50, 64.00, 0.50)"));
    }
}
