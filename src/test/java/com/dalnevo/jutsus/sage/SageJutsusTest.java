/*
 * Tests the sage jutsus. The sage helper builds each script in order: learn the jutsu, turn
 * creative on, optionally spawn the teaching animal 4 blocks behind, enter sage mode, select the
 * jutsu, then append the test's own commands. Expected hurt, list, status and actionbar lines fix
 * exact damage, health, effects and positions. The last test skips creative and checks that
 * nothing is cast or paid when sage mode, the sage type or chakra is lacking.
 */
package com.dalnevo.jutsus.sage;

import static com.dalnevo.jutsus.Boot.has;
import static com.dalnevo.jutsus.Boot.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.dalnevo.jutsus.Boot;

import org.junit.jupiter.api.Test;

/**
 * The sage jutsus and their handlers, cast from the console: each jutsu is learned from its scroll onto
 * narutomod:senjutsu (slot 1), sage mode is its native sage_mode jutsu, and the sage type is taught by the sage
 * animal (slug, snake; toad by default) standing behind the player when sage mode is switched on.
 */
class SageJutsusTest {
    /**
     * Selects the host's native sage_mode jutsu and uses it once.
     */
    private static final String SAGE_MODE = "jutsu sage_mode\nuse\n";

    /** Learns the jutsu, turns creative on (sage jutsus cost up to 2400 chakra) and enters sage mode near the teacher. */
    private static List<String> sage(String jutsu, String teacher, String commands) {
        // A null teacher spawns no animal, leaving the default toad type.
        String animal = teacher == null ? "" : "spawn narutomod:" + teacher + " 0.5 64 -4\n";
        return Boot.run(learn(jutsu) + "creative on\n" + animal + SAGE_MODE + "jutsu " + jutsu + "\n" + commands);
    }

    private static String learn(String... ids) {
        StringBuilder commands = new StringBuilder();
        // Slot 0 is held before each scroll is given and used; slot 1, the senjutsu host, is held
        // once all lessons are done.
        for (String id : ids) commands.append("hold 0\ngive naruto_jutsu_addon:").append(id).append("_scroll\nuse\nbutton 0\n");
        return commands.append("hold 1\n").toString();
    }

    @Test
    void sanninAscensionRaisesStatsCutsDamageByAQuarterAndEndsAfter600Ticks() {
        // Creative goes off after the cast so the ninja's hit lands, and the teleport 300 blocks
        // away takes the player out of its reach before the 600 ticks run.
        List<String> out = sage("sannin_ascension", null,
                "use\ncreative off\nspawn narutomod:rogue_ninja 0.5 64 2\nattack 2\ntick 30\nstatus\ntp 0.5 64 300\ntick 600\nstatus\n");
        assertTrue(has(out, "actionbar", "Sannin Ascension: ON"), String.join("\n", out));
        // The 1.65 hit is three quarters of 2.2.
        assertTrue(has(out, "hurt", "hp 18.4/100.0 took 1.65 from mob"));
        assertTrue(lines(out, "status").get(0).contains("/100.0"));
        assertTrue(has(out, "actionbar", "Sannin Ascension: OFF"));
        assertTrue(lines(out, "status").get(1).contains("/20.0"));
    }

    @Test
    void toadOilSwampSlowsHurtsAndOilsSoFireBurnsAQuarterHarder() {
        // Fire from katon's flame_strike on the oiled gamabunta then deals 1.25 per hit, a quarter
        // over the usual 1 point of fire damage.
        List<String> out = sage("toad_oil_swamp", null, "spawn narutomod:gamabunta 0.5 64 10\nuse\ntick 10\n"
                + "give narutomod:katon\njutsu flame_strike\nuse\ntick 30\nlist\n");
        assertTrue(has(out, "hurt", "gamabunta#2(0.50, 64.00, 10.00) hp 373.6/400.0 took 18.00 from ninjutsu"), String.join("\n", out));
        assertTrue(has(out, "hurt", "took 1.25 from onFire"));
        assertTrue(has(out, "list", "gamabunta at 0.50 64.00 10.00 health 354.4/400.0 effects [slowness x3"));
    }

    @Test
    void acidDivisionOfASlugSageCorrodesTheTarget() {
        // The slug teacher makes a slug sage, the type acid_division is tested with.
        List<String> out = sage("acid_division", "slug", "spawn narutomod:rogue_ninja 0.5 64 10\nuse\ntick 30\nlist\n");
        assertTrue(has(out, "hurt", "rogue_ninja#3(0.50, 64.00, 10.00) hp 13.0/40.0 took 27.00 from ninjutsu"), String.join("\n", out));
        assertTrue(has(out, "list", "effects [corrosion x3"));
    }

    @Test
    void inorganicReanimationOfASnakeSageCrushesTheTargetEvery8Ticks() {
        // Two hits of 19.20 take the ninja from 40 to 20.8 and then to 1.6.
        List<String> out = sage("inorganic_reanimation", "snake", "spawn narutomod:rogue_ninja 0.5 64 10\nuse 80\ntick 40\n");
        assertTrue(has(out, "hurt", "rogue_ninja#3(0.50, 64.00, 10.00) hp 20.8/40.0 took 19.20 from ninjutsu"), String.join("\n", out));
        assertTrue(has(out, "hurt", "hp 1.6/40.0 took 19.20 from ninjutsu"));
    }

    @Test
    void sageSheddingSurvivesOneLethalHitOnly() {
        // Two falls from y 100 with creative off: the first leaves 8 of 20 health with resistance,
        // and the second kills.
        List<String> out = sage("sage_shedding", "snake", "use\ncreative off\ntp 0.5 100 0.5\ntick 80\nstatus\ntp 0.5 100 0.5\ntick 80\n");
        assertTrue(has(out, "status", "#1 Player at 0.50 64.00 -1.70 health 8.0/20.0 effects [resistance x5"), String.join("\n", out));
        assertTrue(has(out, "died", "Player#1(0.50, 64.00, 0.50) hp 0.0/20.0 (fall)"));
    }

    @Test
    void toadOilBulletChargedBursts() {
        // use 20 charges the bullet, whose 62.83 damage exceeds the ninja's 40 health.
        List<String> out = sage("toad_oil_bullet", null, "spawn narutomod:rogue_ninja 0.5 64 10\nuse 20\ntick 10\nlist\n");
        assertTrue(has(out, "hurt", "rogue_ninja#2(0.50, 64.00, 10.00) hp 0.0/40.0 took 62.83 from ninjutsu"), String.join("\n", out));
        assertTrue(has(out, "list", "rogue_ninja at 0.50 64.00 10.00 health 0.0/40.0 effects [slowness x2"));
    }

    @Test
    void undergroundPredatorTunnelsHiddenStrikesAndShowsTheCasterAgain() {
        // The first status, 5 ticks in, shows invisibility; 30 ticks later the player stands at
        // the target's z 12 at full health, with no effect listed before chakra.
        List<String> out = sage("underground_predator", "snake", "spawn narutomod:rogue_ninja 0.5 64 12\nuse\ntick 5\nstatus\ntick 30\nstatus\n");
        assertTrue(lines(out, "status").get(0).contains("invisible"), String.join("\n", out));
        assertTrue(has(out, "hurt", "rogue_ninja#3(0.50, 64.00, 12.00) hp 0.0/40.0 took 68.00 from ninjutsu"));
        assertTrue(lines(out, "status").get(1).startsWith("#1 Player at 0.50 64.00 12.00 health 20.0/20.0, chakra"));
    }

    @Test
    void toadStomachShieldsTheCasterInsideGamabuntaUntilCastAgain() {
        // Inside the toad the player is at y 66.04 and the ninja's hit does not land; the second
        // use drops the player at y 70.20 and gamabunta leaves the list.
        List<String> out = sage("toad_stomach", null, "spawn narutomod:rogue_ninja 0.5 64 8\nuse\ntick 20\nattack 2\nstatus\nuse\ntick 1\nlist\n");
        assertTrue(has(out, "spawned", "gamabunta#4"), String.join("\n", out));
        assertTrue(has(out, "status", "#1 Player at 0.50 66.04 0.50"));
        assertFalse(has(out, "hurt", "rogue_ninja"));
        assertTrue(has(out, "list", "#1 Player at 0.50 70.20 0.50"));
        assertFalse(has(out, "list", "gamabunta"));
    }

    @Test
    void sageArtGoemonBringsTheEldersAndBurnsWhatIsAhead() {
        // Both elders spawn, and the 42.00 burn kills the ninja 8 blocks ahead.
        List<String> out = sage("sage_art_goemon", null, "spawn narutomod:rogue_ninja 0.5 64 8\nuse 40\ntick 20\n");
        assertTrue(has(out, "spawned", "toad_fukasaku") && has(out, "spawned", "toad_shima"), String.join("\n", out));
        assertTrue(has(out, "hurt", "hp 0.0/40.0 took 42.00 from ninjutsu"));
    }

    @Test
    void sageJutsusOutsideSageModeOfAnotherTypeOrWithoutChakraDoNothing() {
        // Creative stays off. The only chakra that leaves is the drop from 1000 to 800 between the
        // two statuses, and goemon's refusal reports 800 against 1000.
        List<String> out = Boot.run(learn("toad_oil_swamp", "acid_division", "sage_art_goemon") + "jutsu toad_oil_swamp\nuse\nstatus\n"
                + SAGE_MODE + "spawn narutomod:rogue_ninja 0.5 64 10\njutsu acid_division\nuse\njutsu sage_art_goemon\nuse 50\nstatus\n");
        assertFalse(has(out, "spawned", "sage_technique"), String.join("\n", out));
        assertTrue(lines(out, "status").get(0).contains("chakra 1000.0/1000.0"));
        assertTrue(has(out, "actionbar", "Not enough chakra (800/1000)"));
        assertTrue(lines(out, "status").get(1).contains("chakra 800.0/1000.0"));
        assertEquals(0, lines(out, "hurt").size());
    }
}
