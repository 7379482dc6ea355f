/*
 * Runs the chain lance and chain armor jutsus through scripted console sessions: each test
 * prefixes LEARN, passes the commands to Boot.run and checks the printed lines by kind with has
 * and lines. Survival casts fail for lack of chakra, so the hit tests switch creative on before
 * casting.
 */
package com.dalnevo.jutsus.yoton;

import static com.dalnevo.jutsus.Boot.has;
import static com.dalnevo.jutsus.Boot.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.dalnevo.jutsus.Boot;

import org.junit.jupiter.api.Test;

/** The chain jutsus of narutomod:yoton (learned from their scrolls onto slot 1); both cost more than a player's 1000 chakra. */
class ChainReleaseTest {
    /**
     * Puts both jutsus in the player's kit before any test step, lance first and then armor, each
     * scroll used and confirmed with button 0.
     */
    private static final String LEARN = "give naruto_jutsu_addon:chain_lance_scroll\nuse\nbutton 0\nhold 0\n"
            + "give naruto_jutsu_addon:chain_armor_scroll\nuse\nbutton 0\nhold 1\n";

    /**
     * Returns the first hurt line with that damage, cut after its first ')', so two hits can be
     * compared by that prefix; with no match, "none" has no ')', indexOf gives -1 and the result
     * is empty.
     */
    private static String at(List<String> out, String damage) {
        String hit = lines(out, "hurt").stream().filter(l -> l.contains("took " + damage)).findFirst().orElse("none");
        return hit.substring(0, hit.indexOf(')') + 1);
    }

    @Test
    void chainLanceHitsParalysesAndHoldsTheTargetUntilTheChainsUnravel() {
        List<String> out = Boot.run(LEARN + "creative on\njutsu chain_lance\nspawn narutomod:rogue_ninja 0.5 64 8\nattack 2\ntick 1\nuse\ntick 12\n"
                + "list\n");
        assertTrue(has(out, "hurt", "hp 13.0/40.0 took 26.00 from ninjutsu by Player"), String.join("\n", out));
        // The 26.00 and 16.00 hits carry the same prefix, so both fell on one target.
        assertEquals(at(out, "26.00"), at(out, "16.00"));
        assertTrue(has(out, "list", "effects [paralysis"));
    }

    @Test
    void chainArmorShieldsHurtsMeleeAttackersAndDrainsChakraUntilItRunsOut() {
        List<String> out = Boot.run(LEARN + "creative on\njutsu chain_armor\nuse\ncreative off\nspawn narutomod:rogue_ninja 0.5 64 2\nattack 2\n"
                + "tick 30\nstatus\nchakra 5\ntick 11\n");
        assertTrue(has(out, "hurt", "hp 30.0/40.0 took 9.00 from ninjutsu by Player"), String.join("\n", out));
        assertTrue(has(out, "hurt", "hp 16.2/20.0 took 3.84 from mob"));
        assertTrue(has(out, "status", "chakra 985.0/1000.0"));
        // After chakra 5 the armor can no longer pay its drain, so it reports insufficient chakra.
        assertTrue(has(out, "actionbar", "Armadura de Correntes: chakra insuficiente"));
    }

    @Test
    void tooLittleChakraAMissAndASecondArmorCastDoNoHarm() {
        List<String> out = Boot.run(LEARN + "jutsu chain_lance\nuse\ncreative on\nuse\ntick 80\nlist\njutsu chain_armor\nuse\nuse\nstatus\n");
        assertTrue(has(out, "actionbar", "Not enough chakra (1000/1000)"), String.join("\n", out));
        assertTrue(has(out, "spawned", "chain_lance"));
        assertEquals(1, lines(out, "list").size());
        assertTrue(lines(out, "hurt").isEmpty());
        assertTrue(has(out, "actionbar", "Armadura de Correntes: desativada"));
        assertTrue(has(out, "status", "health 20.0/20.0, chakra 1000.0/1000.0"));
    }
}
