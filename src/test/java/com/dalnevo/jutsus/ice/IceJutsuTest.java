/*
 * Plays console scripts for ice chakra mode, frost spike cage and absolute zero slash, using
 * NatureJutsuTest's learn and hurt. The mode tests check its buffs, its drain and the damage taken
 * and dealt while it is on and after it ends; the other two check which mobs in range are hit.
 */
package com.dalnevo.jutsus.ice;

import static com.dalnevo.jutsus.nature.NatureJutsuTest.hurt;
import static com.dalnevo.jutsus.nature.NatureJutsuTest.learn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.dalnevo.jutsus.Boot;

import org.junit.jupiter.api.Test;

/** The three ice jutsus cast from the console, with the chakra mode's buff handler. */
class IceJutsuTest {
    @Test
    void iceChakraModeBuffsStrikesBackAndDrainsUntilCastAgain() {
        // The first attack 2 lands before the mode, taking the rogue from 40 to 39. With the mode
        // on for 60 ticks, the buffs show and 76 chakra is gone, and the rogue strikes the player
        // back for 2.02. The second use 1 ends the mode, and the blow that follows takes 21, from
        // 30 to 9.
        List<String> out = Boot.run(learn("ice_chakra_mode") + "spawn narutomod:rogue_ninja 0.5 64 3\nattack 2\nuse 1\ntick 60\nstatus\n"
                + "attack 2\nuse 1\ntick 45\nlist\n");
        assertTrue(Boot.has(out, "status", "effects [speed x2, Duration: 40, resistance x2, Duration: 40, strength x2"), String.join("\n", out));
        assertTrue(Boot.has(out, "status", "chakra 924.0/1000.0"));
        assertTrue(Boot.has(out, "hurt", "Player#1(0.50, 64.00, 0.50) hp 18.0/20.0 took 2.02 from mob"));
        assertTrue(Boot.has(out, "hurt", "hp 30.0/40.0 took 9.00 from ninjutsu by Player#1"));
        assertTrue(Boot.has(out, "hurt", "hp 9.0/40.0 took 21.00 from player"));
        assertEquals("#1 Player at 0.50 64.00 0.50 health 18.0/20.0", Boot.lines(out, "list").get(0));
    }

    @Test
    void iceChakraModeEndsWhenChakraRunsOut() {
        // With only 50 chakra the mode does not last 60 ticks; afterwards only the player is
        // listed, at full health.
        List<String> out = Boot.run(learn("ice_chakra_mode") + "chakra 50\nuse 1\ntick 60\nlist\nstatus\n");
        assertTrue(Boot.has(out, "spawned", "nature_vfx#2"), String.join("\n", out));
        assertEquals(List.of("#1 Player at 0.50 64.00 0.50 health 20.0/20.0"), Boot.lines(out, "list"));
    }

    @Test
    void frostSpikeCageFreezesEveryoneInTheCageOnlyWhenPaidFor() {
        // The first use 1 at 100 chakra is refused. At 1000, the two rogues inside the cage take
        // 55 each and are slowed, while the one at 7.5 64 8 keeps 40 health.
        List<String> out = Boot.run(learn("frost_spike_cage") + "spawn narutomod:rogue_ninja 0.5 64 8\nspawn narutomod:rogue_ninja 2.5 64 9\n"
                + "spawn narutomod:rogue_ninja 7.5 64 8\nchakra 100\nuse 1\nchakra 1000\nuse 1\ntick 1\nlist\n");
        assertTrue(Boot.has(out, "actionbar", "Not enough chakra"), String.join("\n", out));
        assertEquals(2, Boot.lines(out, "hurt").stream().filter(l -> l.contains("took 55.00 from ninjutsu by Player#1")).count());
        assertTrue(Boot.has(out, "list", "health 0.0/40.0 effects [slowness x4, Duration: 99, mining_fatigue x2"));
        assertTrue(Boot.has(out, "list", "rogue_ninja at 7.50 64.00 8.00 health 40.0/40.0"));
    }

    @Test
    void absoluteZeroSlashCutsAlongItsTenBlockBeamOnly() {
        // Rogues stand at z 8 on the beam, at 5.5 64 5 off it and at z 13 beyond its ten blocks;
        // only the first is hurt, for 75.
        List<String> out = Boot.run(learn("absolute_zero_slash") + "spawn narutomod:rogue_ninja 0.5 64 8\nspawn narutomod:rogue_ninja 5.5 64 5\n"
                + "spawn narutomod:rogue_ninja 0.5 64 13\nuse 1\n");
        assertEquals(1, hurt(out, "rogue_ninja"), String.join("\n", out));
        assertTrue(Boot.has(out, "hurt", "rogue_ninja#2(0.50, 64.00, 8.00) hp 0.0/40.0 took 75.00 from ninjutsu"));
    }
}
