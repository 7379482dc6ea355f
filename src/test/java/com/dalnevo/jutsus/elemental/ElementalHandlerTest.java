/*
 * Runs elemental jutsus in the booted mod through helpers shared from ElementalJutsuTest, then
 * reads back their effects over time. It checks status effects, chakra, damage lines, list
 * positions, actionbar messages and cooldowns. Most cases compare two moments, to show that an
 * effect holds and then ends.
 */
package com.dalnevo.jutsus.elemental;

import static com.dalnevo.jutsus.elemental.ElementalJutsuTest.cast;
import static com.dalnevo.jutsus.elemental.ElementalJutsuTest.count;
import static com.dalnevo.jutsus.elemental.ElementalJutsuTest.expect;
import static com.dalnevo.jutsus.elemental.ElementalJutsuTest.learn;
import static com.dalnevo.jutsus.elemental.ElementalJutsuTest.run;
import static com.dalnevo.jutsus.elemental.ElementalJutsuTest.rogue;
import static com.dalnevo.jutsus.elemental.ElementalJutsuTest.z;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.dalnevo.jutsus.Boot;

import org.junit.jupiter.api.Test;

/** The handlers the elemental jutsus start in the running mod: tick upkeep, projectile events, guards, holds, seals, insects, shadows. */
class ElementalHandlerTest {
    @Test
    void lightningStepKeepsTheSpeedUpUntilItsDeadlineOnly() {
        // After 162 ticks the speed effect is still on and 30 chakra are spent. Ten ticks later it
        // is gone, and the next use only shows the 7 s cooldown.
        List<String> out = run(learn("lightning_step"), "use 1", "tick 162", "status", "tick 10", "status", "use 1");
        assertTrue(Boot.lines(out, "status").get(0).contains("effects [speed x5, Duration: 2], chakra 970.0/1000.0"), String.join("\n", out));
        assertFalse(Boot.lines(out, "status").get(1).contains("speed"));
        expect(out, "actionbar", "Lightning Step cooldown 7s");
    }

    @Test
    void lightningThrowChargesThrownShurikenWhileOnAndSwitchesOffForFree() {
        // One shuriken is thrown while Lightning Throw is on and one after it is switched off. The
        // charged hit takes 12 and adds paralysis; the plain one takes 4.
        List<String> out = cast("lightning_throw", "use 1", "give narutomod:shuriken 2", "use", "tick 10", "hold 1", "use 1", "status", "hold 0", "use",
                "tick 10", "list");
        expect(out, "actionbar", "Lightning Throw: ON", "actionbar", "Lightning Throw: OFF", "status", "chakra 940.0/1000.0",
                "hurt", "rogue_ninja#2(0.50, 64.00, 6.00) hp 28.0/40.0 took 12.00 from arrow by Player#1", "hurt", "hp 24.0/40.0 took 4.00 from arrow");
        assertTrue(rogue(out).get(0).contains("paralysis x2"));
    }

    @Test
    void barrageBladesPassThroughWhatCrossesThemAndHitOnlyTheirTarget() {
        // The second ninja is spawned after the cast, at z 7, nearer than the target at z 12. Only
        // #2 is hurt, twice, and dies, while the later ninja, #10, is never hurt.
        List<String> out = run(learn("wind_blade_barrage"), "spawn narutomod:rogue_ninja 0.5 64 12", "use 40", "spawn narutomod:rogue_ninja 0.5 64 7",
                "tick 40", "list");
        assertEquals(2, count(out, "hurt", "rogue_ninja#2(0.50, 64.00, 12.00)"), String.join("\n", out));
        expect(out, "died", "rogue_ninja#2");
        assertFalse(ElementalJutsuTest.hurt(out, "rogue_ninja#10"));
    }

    @Test
    void waterDragonsSteeredAfterSixtyTicksStillReachAFarMob() {
        // Sixty ticks after the cast all three dragons are still listed, and 40 ticks later the
        // ninja 70 blocks out takes 20.5.
        List<String> out = run(learn("water_dragon_barrage"), "spawn narutomod:rogue_ninja 0.5 64 70", "use 40", "tick 60", "list", "tick 40");
        assertEquals(3, count(out, "list", "water_dragon at"), String.join("\n", out));
        expect(out, "hurt", "rogue_ninja#2(0.50, 64.00, 70.00) hp 19.5/40.0 took 20.50 from ninjutsu");
    }

    @Test
    void heavenlyPrisonHoldsItsPrisonerAndTurnsAwayEveryHitUntilItEnds() {
        // Only the attacks before the cast and after the prison ends give a took 1.00 line, not
        // the one made while the ninja is held. While held, the ninja stays beyond z 6.5 even
        // though it targets the caster, and chakra falls to 300.
        List<String> out = cast("adamantine_chains_heavenly_prison", "attack 2", "tick 2", "use 1", "tick 40", "list", "attack 2", "tick 130", "list",
                "attack 2", "status");
        expect(out, "spawned", "heavenly_prison#3", "status", "chakra 300.0/1000.0");
        assertTrue(z(rogue(out).get(0)) > 6.5D && rogue(out).get(0).contains("target #1"));
        assertEquals(2, count(out, "hurt", "took 1.00 from player"));
        assertTrue(z(rogue(out).get(1)) < 6.5D);
    }

    @Test
    void sevenDirectHitsOnOneTargetSealItsChakra() {
        StringBuilder hits = new StringBuilder();
        for (int i = 0; i < 6; ++i) hits.append("tick 21\nattack 3\n");
        List<String> out = run(learn("fuinjutsu_seven_hits"), "spawn player 0.5 64 3", "spawn player 2.5 64 3", "use 1", "status", "attack 2", "tick 21",
                "attack 3", "give narutomod:shuriken 1", "face 3", "use", "hold 1", hits + "tick 21",
                "as 3 give narutomod:katon", "as 3 use", "tick 600", "as 3 use");
        expect(out, "actionbar", "Player: Seven Hits: strike the target seven times.", "status", "chakra 780.0/1000.0", "hurt", "from arrow by Player#1",
                "actionbar", "Player: Seven Hits complete: the seal is set!", "actionbar", "Player3: Your chakra is sealed!",
                "actionbar", "Player3: Chakra sealed: 30 s");
        assertEquals(2, count(out, "actionbar", "Seven Hits: 1 of 7"));
        assertEquals(1, count(out, "actionbar", "Seven Hits: 6 of 7"));
        assertFalse(Boot.has(out, "actionbar", "Player2: Your chakra"));
        // The sealed player's jutsu item is refused, and works again once the 30 s are over.
        List<String> uses = Boot.lines(out, "use");
        // A refused index above 0 means the refusal is not the first use line. The success two use
        // lines later comes after the 600 ticks, which is 30 s at 20 ticks a second.
        int refused = uses.indexOf("canceled (FAIL)");
        assertTrue(refused > 0 && uses.get(refused + 2).startsWith("1xnarutomod:katon") && uses.get(refused + 2).endsWith("SUCCESS"),
                String.join("\n", uses));
    }

    @Test
    void insectPrisonHoldsAndDrainsItsTargetForTenSeconds() {
        List<String> out = cast("insect_prison", "attack 2", "tick 2", "use 1", "tick 40", "list", "status", "tick 170", "list");
        assertTrue(rogue(out).get(0).contains("slowness x10") && rogue(out).get(0).contains("target #1"), String.join("\n", out));
        // While held, the ninja's chakra drops from 800 to 717.4 within 40 ticks, and to 386.8
        // after 170 more, by which time it has moved below z 6.5.
        assertTrue(z(rogue(out).get(0)) > 6.5D && rogue(out).get(0).endsWith("chakra 717.4/800.0"));
        assertTrue(z(rogue(out).get(1)) < 6.5D && rogue(out).get(1).endsWith("chakra 386.8/800.0"));
        expect(out, "status", "chakra 600.0/1000.0");
    }

    @Test
    void trackingInsectsMakeOtherPlayersGlowButNotMobsOrTheCaster() {
        List<String> out = cast("tracking_insects", "spawn player 3 64 3", "use 1", "tick 8", "list", "status", "tick 240", "list");
        List<String> list = Boot.lines(out, "list");
        // Each list prints three entities, so index 2 is Player2 in the first list and index 5 is
        // the same player 240 ticks later, after the glow has worn off.
        assertTrue(list.get(2).startsWith("#3 Player2") && list.get(2).endsWith("glowing"), String.join("\n", out));
        assertFalse(list.get(0).contains("glowing") || list.get(1).contains("glowing") || list.get(5).contains("glowing"));
        expect(out, "status", "chakra 750.0/1000.0");
    }

    @Test
    void shadowImitationEndsBeyondThirtyTwoBlocksOrAfterThirtySecondsWithTheIntonCooldown() {
        List<String> out = run("give narutomod:inton", "jutsu shadow_imitation", ElementalJutsuTest.ROGUE, "use 1", "tick 5", "tp 0.5 64 -30", "tick 2",
                "list", "use 1", "tp 0.5 64 0.5", "tick 1200", "use 1", "tick 590", "list", "tick 11", "list", "use 1");
        // The first shadow ends when the caster teleports to z -30, so the list after that shows
        // none. The second, cast after the 1200-tick cooldown, is still listed as #4 after 590
        // ticks and is gone after 601, past 30 s.
        assertEquals(2, count(out, "spawned", "shadow_imitation"), String.join("\n", out));
        assertEquals(1, count(out, "list", "shadow_imitation at"));
        assertTrue(Boot.lines(out, "list").get(4).startsWith("#4 shadow_imitation"));
        assertEquals(2, count(out, "actionbar", "shadow_imitation cooldown 60s"));
        expect(out, "actionbar", "Player: Possessao: 1s");
    }
}
