/*
 * Tests the lightning jutsus. Each script learns a jutsu through NatureJutsuTest.learn, spawns a
 * target (a rogue ninja or a second player) and holds use for a set number of ticks. Outcomes are
 * read by counting raiton_technique spawns and hurt lines, by matching effects in list lines, and
 * by comparing z coordinates from list lines through at. Damage, health and power figures are
 * compared as exact text, so changing any formula shifts these strings.
 */
package com.dalnevo.jutsus.lightning;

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

/** The seven lightning jutsus cast from the console at a rogue ninja (or a second player) in front. */
class LightningJutsuTest {
    /** A short tap first (too little power or no target), then the real cast at a rogue ninja 6 blocks ahead. */
    private static List<String> tapThenCast(String id, int ticks) {
        // The tap comes before the spawn, so the first use finds no target; list and status report
        // the world 20 ticks after the real cast.
        return Boot.run(learn(id) + "use 1\nspawn narutomod:rogue_ninja 0.5 64 6\nuse " + ticks + "\ntick 20\nlist\nstatus\n");
    }

    @Test
    void lightningSphereSendsOneSpherePerWholePower() {
        List<String> out = tapThenCast("lightning_sphere", 60);
        // Sixty ticks of charging show power 2.1 on the action bar, whose whole part 2 gives two
        // spheres and two hits.
        assertEquals(2, count(out, "spawned", "raiton_technique"), String.join("\n", out));
        assertEquals(2, hurt(out, "rogue_ninja"));
        assertTrue(Boot.has(out, "actionbar", "Player: 2.1"));
    }

    @Test
    void illusoryPillarOverpowersOnlyWithMoreBattleXp() {
        List<String> out = Boot.run(learn("illusory_lightning_pillar") + "spawn player 0.5 64 5\nuse 1\n");
        // Alone, the pillar deals 20 to the second player; after the caster's attack on the ninja,
        // the same one-tick cast deals 30.
        assertTrue(Boot.has(out, "hurt", "Player2#2(0.50, 64.00, 5.00) hp 0.0/20.0 took 20.00 from ninjutsu"), String.join("\n", out));
        out = Boot.run(learn("illusory_lightning_pillar") + "spawn player 0.5 64 5\nspawn narutomod:rogue_ninja 3 64 3\nattack 3\nuse 1\n");
        assertTrue(Boot.has(out, "hurt", "Player2#2(0.50, 64.00, 5.00) hp 0.0/20.0 took 30.00 from ninjutsu"), String.join("\n", out));
    }

    @Test
    void illusoryPillarCastsTheHostGenjutsuOnAMob() {
        List<String> out = tapThenCast("illusory_lightning_pillar", 1);
        // A one-tick cast is enough against a mob, leaving 10 of 40 health with nausea and
        // blindness.
        assertTrue(Boot.has(out, "list", "health 10.0/40.0 effects [nausea"), String.join("\n", out));
        assertTrue(Boot.has(out, "list", "blindness"));
    }

    @Test
    void electromagneticMurderNeedsPowerOneThenParalyses() {
        // Forty ticks reach power one, which the one-tick tap beforehand does not.
        List<String> out = tapThenCast("electromagnetic_murder", 40);
        assertEquals(1, count(out, "spawned", "raiton_technique"), String.join("\n", out));
        assertTrue(Boot.has(out, "hurt", "rogue_ninja#2(0.50, 64.00, 6.00) hp 9.2/40.0 took 30.80 from ninjutsu"));
        assertTrue(Boot.has(out, "list", "effects [paralysis"));
    }

    @Test
    void lightningSnakeNeedsPowerFiveAndItsParalysisHoldsTheChaser() {
        // Two uses yield one technique; paralysis must keep the chasing ninja's z equal, within
        // 0.01, in the lists taken 10 and 50 ticks after its attack.
        List<String> out = Boot.run(learn("lightning_snake") + "spawn narutomod:rogue_ninja 0.5 64 6\nuse 20\nuse 40\nattack 2\ntick 10\nlist\n"
                + "tick 40\nlist\n");
        assertEquals(1, count(out, "spawned", "raiton_technique"), String.join("\n", out));
        assertEquals(2, hurt(out, "rogue_ninja"));
        assertTrue(Boot.has(out, "list", "effects [paralysis, Duration: 97]"));
        assertEquals(at(out, "rogue_ninja", 0, 2), at(out, "rogue_ninja", 1, 2), 0.01D);
    }

    @Test
    void spiderWebNeedsPowerOneThenStrikesAndParalyses() {
        List<String> out = Boot.run(learn("lightning_spider_web") + "use 1\nspawn narutomod:rogue_ninja 0.5 64 4\nuse 60\ntick 20\nlist\n");
        // The web spawns at 0.50, 64.02, 0.50, not near the ninja at z 4.
        assertEquals(1, count(out, "spawned", "raiton_technique#3(0.50, 64.02, 0.50)"), String.join("\n", out));
        assertEquals(1, hurt(out, "rogue_ninja"));
        assertTrue(Boot.has(out, "list", "effects [paralysis"));
    }

    @Test
    void tenHitComboLandsNineBlowsAndAFinisher() {
        List<String> out = Boot.run(learn("ten_hit_combo") + "use 1\nspawn narutomod:rogue_ninja 0.5 64 4\nuse 1\ntick 20\n");
        assertEquals(1, count(out, "spawned", "raiton_technique"), String.join("\n", out));
        // Nine blows of 4.00 make 36, and the 16.00 finisher brings the total past the ninja's 40
        // health.
        assertEquals(9, count(out, "hurt", "took 4.00 from ninjutsu by Player#1"));
        assertTrue(Boot.has(out, "hurt", "hp 0.0/40.0 took 16.00 from ninjutsu"));
    }

    @Test
    void lightningCuttingSealNeedsABladeAndSealsAPlayersChakra() {
        // The first use has no blade and must not cast; samehada is then moved to the off hand
        // before the second use.
        List<String> out = Boot.run(learn("lightning_cutting_seal") + "spawn player 0.5 64 3\nuse 1\ngive narutomod:samehada\noffhand\nhold 1\n"
                + "use 1\ntick 20\n");
        assertEquals(1, count(out, "spawned", "raiton_technique"), String.join("\n", out));
        assertTrue(Boot.has(out, "hurt", "Player2#2(0.50, 64.00, 3.00) hp 0.0/20.0 took 25.00 from ninjutsu"));
        assertTrue(Boot.has(out, "actionbar", "Player2: Chakra sealed: 30 s"));
        // Every line contains the empty string, so any error line at all fails the test.
        assertFalse(Boot.has(out, "error", ""));
    }
}
