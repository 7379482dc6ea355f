/*
 * Learns each given scroll from slot 0, holds the ninjutsu item in slot 1 and then runs the test's
 * commands. The tests cover a teleport to a kunai's hit point, a five-hit combo, a far kunai
 * relocation, and refusals that leave the caster in place.
 */
package com.dalnevo.jutsus.hiraishin;

import static com.dalnevo.jutsus.Boot.has;
import static com.dalnevo.jutsus.Boot.lines;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.dalnevo.jutsus.Boot;

import org.junit.jupiter.api.Test;

/** The Hiraishin jutsus of narutomod:ninjutsu, learned from their scrolls (the ninjutsu item lands in slot 1). */
class HiraishinJutsusTest {
    private static List<String> cast(String commands, String... ids) {
        StringBuilder all = new StringBuilder();
        // Every scroll is used from slot 0, in the order given, before hold 1 selects the ninjutsu
        // item.
        for (String id : ids) all.append("hold 0\ngive naruto_jutsu_addon:").append(id).append("_scroll\nuse\nbutton 0\n");
        return Boot.run(all.append("hold 1\n").append(commands).toString());
    }

    @Test
    void fastHiraishinTakesTheCasterToWhereTheKunaiHits() {
        List<String> out = cast("jutsu fast_hiraishin\nspawn narutomod:rogue_ninja 0.5 64 10\nuse\ntick 10\nstatus\n", "fast_hiraishin");
        assertTrue(has(out, "spawned", "fast_hiraishin_kunai"), String.join("\n", out));
        // The caster lands at z 8.75, short of the rogue at z 10, having paid 92.5 chakra.
        assertTrue(has(out, "status", "#1 Player at 0.50 64.00 8.75 health 20.0/20.0, chakra 907.5/1000.0"));
    }

    @Test
    void speedComboStrikesFromAllSides() {
        List<String> out = cast("jutsu speed_combo\nspawn narutomod:rogue_ninja 0.5 64 10\nuse\ntick 25\n", "speed_combo");
        // Five hits of 8 each on the rogue, which then dies.
        assertEquals(5, lines(out, "hurt").stream().filter(l -> l.startsWith("rogue_ninja#2") && l.contains("took 8.00 from ninjutsu")).count(),
                String.join("\n", out));
        assertTrue(has(out, "died", "rogue_ninja#2"));
    }

    @Test
    void jutsuTeleportSendsAThrownKunaiFarAhead() {
        // With creative on, the kunai is used before the jutsu; the kunai #2 then ends 128 blocks
        // further along z, at 0.50 76.00 128.50.
        List<String> out = cast("creative on\ngive narutomod:kunai\nuse\nhold 1\njutsu jutsu_teleport\nuse\nlist\n", "jutsu_teleport");
        assertTrue(has(out, "list", "#2 kunai at 0.50 76.00 128.50"), String.join("\n", out));
    }

    @Test
    void noTargetTooLittleChakraOrAnUnpaidJumpLeaveTheCasterWhereHeIs() {
        // speed_combo is used twice with no target and jutsu_teleport with no kunai thrown.
        // fast_hiraishin is then cast with only 20 chakra: its kunai still spawns and 10 is paid,
        // but the caster stays at 0.50 64.00 0.50.
        List<String> out = cast("jutsu speed_combo\nuse\nuse\njutsu jutsu_teleport\nuse\nchakra 20\njutsu fast_hiraishin\n"
                + "spawn narutomod:rogue_ninja 0.5 64 10\nuse\ntick 10\nstatus\n", "fast_hiraishin", "speed_combo", "jutsu_teleport");
        assertFalse(has(out, "spawned", "hiraishin_combo"), String.join("\n", out));
        assertFalse(has(out, "actionbar", "cooldown"));
        assertTrue(has(out, "actionbar", "Not enough chakra (1000/1000)"));
        assertTrue(has(out, "spawned", "fast_hiraishin_kunai"));
        assertTrue(has(out, "status", "#1 Player at 0.50 64.00 0.50 health 20.0/20.0, chakra 10.0/1000.0"));
    }
}
