/*
 * Tests the nature jutsus and provides the public script and parsing helpers that the lightning
 * tests import. learn builds the command text; at, count and hurt read Boot output, whose list and
 * status lines take the form "kind: #id name at x y z ...". The tests combine these helpers to
 * check positions, spawned entities, damage and remaining chakra, with figures compared as exact
 * text.
 */
package com.dalnevo.jutsus.nature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.dalnevo.jutsus.Boot;

import org.junit.jupiter.api.Test;

/** The six nature jutsus cast from the console, and the handlers they start; its helpers serve the other families' tests. */
public class NatureJutsuTest {
    /** Learns the jutsu from its scroll, holds the host item it lands on (slot 1) and selects the jutsu. */
    public static String learn(String id) {
        return "give naruto_jutsu_addon:" + id + "_scroll\nuse\nbutton 0\nhold 1\njutsu " + id + "\n";
    }

    /** Coordinate i (0 x, 1 y, 2 z) of the named entity in the n-th list or status line that shows it. */
    public static double at(List<String> out, String name, int n, int i) {
        // skip(n) picks the n-th matching line, and get throws if fewer than n + 1 such lines
        // exist.
        String line = out.stream().filter(l -> l.matches("(list|status): #\\d+ " + name + " at .*")).skip(n).findFirst().get();
        // The text after " at " is split on spaces; for example, "list: #2 rogue_ninja at 0.50
        // 64.00 6.00 health ..." gives 6.00 for i = 2.
        return Double.parseDouble(line.split(" at ")[1].split(" ")[i]);
    }

    public static long count(List<String> out, String kind, String text) {
        // A match anywhere in the line counts, so a short text such as raiton_technique counts
        // every spawn of it.
        return Boot.lines(out, kind).stream().filter(l -> l.contains(text)).count();
    }

    /** How many times the named entity took damage. */
    public static long hurt(List<String> out, String name) {
        // Requiring "name#" at the start skips lines where the name appears only as the attacker,
        // such as "by Player#1", and keeps "Player" from matching "Player2".
        return Boot.lines(out, "hurt").stream().filter(l -> l.startsWith(name + "#")).count();
    }

    @Test
    void waterShieldTakesTheKunaiAndASecondShieldIsRefused() {
        // attack 2 provokes the kunai ninja; the shield rides the player and takes the kunai, and
        // the second use is refused, leaving one shield and 959.5 chakra.
        List<String> out = Boot.run(learn("water_shield") + "spawn narutomod:kunai_ninja 0.5 64 10\nattack 2\nuse 1\ntick 40\nuse 1\n"
                + "list\nstatus\n");
        assertTrue(Boot.has(out, "status", "riding #4"), String.join("\n", out));
        assertTrue(Boot.has(out, "hurt", "water_shield#4"));
        assertEquals(0, hurt(out, "Player"));
        assertEquals(1, count(out, "spawned", "water_shield"));
        assertTrue(Boot.has(out, "status", "chakra 959.5/1000.0"));
    }

    @Test
    void earthPrisonPinsAndGuardsItsTargetUntilItExpires() {
        // The ninja is provoked before the prison; the lists 40 and 50 ticks after casting must
        // agree on z within 0.05, and after 160 more ticks it has passed below z 5 and the prison
        // is gone.
        List<String> out = Boot.run(learn("earth_prison") + "spawn narutomod:rogue_ninja 0.5 64 6\nattack 2\ntick 5\nuse 1\ntick 40\nlist\n"
                + "attack 2\ntick 10\nlist\ntick 160\nlist\n");
        assertTrue(Boot.has(out, "spawned", "earth_prison#3"), String.join("\n", out));
        assertEquals(1, hurt(out, "rogue_ninja"));
        assertEquals(at(out, "rogue_ninja", 0, 2), at(out, "rogue_ninja", 1, 2), 0.05D);
        assertTrue(at(out, "rogue_ninja", 0, 2) > 6.5D && at(out, "rogue_ninja", 2, 2) < 5.0D);
        assertFalse(Boot.lines(out, "list").get(Boot.lines(out, "list").size() - 1).contains("earth_prison"));
    }

    @Test
    void earthPrisonWithoutTargetOrChakraCostsNothing() {
        // The first use has no target and takes no chakra; with chakra set to 600, the cast at the
        // ninja is refused.
        List<String> out = Boot.run(learn("earth_prison") + "use 1\nstatus\nspawn narutomod:rogue_ninja 0.5 64 6\nchakra 600\nuse 1\n");
        assertTrue(Boot.has(out, "status", "chakra 1000.0/1000.0"), String.join("\n", out));
        assertTrue(Boot.has(out, "actionbar", "Not enough chakra"));
        assertFalse(Boot.has(out, "spawned", "earth_prison"));
    }

    @Test
    void windJumpLandsWithABlastAndNoFallDamage() {
        // The ninja, 2 blocks off on each axis, is within the landing blast; the player is above y
        // 80 at the first status and back at 64, unhurt, at the second.
        List<String> out = Boot.run(learn("wind_jump") + "spawn narutomod:rogue_ninja 2.5 64 2.5\nuse 1\ntick 10\nstatus\ntick 70\nstatus\n");
        assertTrue(at(out, "Player", 0, 1) > 80.0D, String.join("\n", out));
        assertTrue(Boot.has(out, "died", "rogue_ninja"));
        assertEquals(64.0D, at(out, "Player", 1, 1));
        assertEquals(0, hurt(out, "Player"));
    }

    @Test
    void hurricaneHitsTheMobInItsPathOnceChargedPastOne() {
        // After the one-tick use, use 50 sends one wind technique that hits the ninja for 11.36.
        List<String> out = Boot.run(learn("hurricane_circumference") + "spawn narutomod:rogue_ninja 0.5 64 6\nuse 1\ntick 5\nuse 50\n"
                + "tick 40\n");
        assertEquals(1, count(out, "spawned", "wind_technique"), String.join("\n", out));
        assertTrue(Boot.has(out, "hurt", "rogue_ninja#2(0.50, 64.00, 6.00) hp 28.6/40.0 took 11.36 from ninjutsu"));
    }

    @Test
    void rapidWindWallTakesTheKunaiMeantForAnAllyAndARecastDismissesIt() {
        // Both players are on team leaf; the kunai ninja provoked by attack 2 aims at the ally,
        // the wall is hit once, and the recast 15 ticks later removes it.
        List<String> out = Boot.run(learn("rapid_wind_wall") + "spawn narutomod:kunai_ninja 0.5 64 10\nspawn player 0.5 64 4\n"
                + "team leaf Player Player2\nattack 2\nuse 1\ntick 15\nuse 1\ntick 1\nlist\n");
        assertEquals(1, hurt(out, "rapid_wind_wall"), String.join("\n", out));
        assertEquals(0, hurt(out, "Player2"));
        assertFalse(Boot.has(out, "list", "rapid_wind_wall"));
    }

    @Test
    void flyingLocustLiftsAndSpeedsAlliesOnly() {
        // Both team members rise to y 65.55 with jump boost, while the rogue ninja stays at y 64
        // with full health and no effects.
        List<String> out = Boot.run(learn("flying_locust_wind") + "spawn player 2.5 64 2.5\nspawn narutomod:rogue_ninja 3.5 64 0.5\n"
                + "team leaf Player Player2\nuse 100\ntick 3\nlist\n");
        assertTrue(Boot.has(out, "list", "Player2 at 2.50 65.55 2.50 health 20.0/20.0 effects [jump_boost"), String.join("\n", out));
        assertTrue(Boot.has(out, "list", "Player at 0.50 65.55 0.50 health 20.0/20.0 effects [jump_boost"));
        assertTrue(Boot.has(out, "list", "rogue_ninja at 3.50 64.00 0.50 health 40.0/40.0 follow"));
    }
}
