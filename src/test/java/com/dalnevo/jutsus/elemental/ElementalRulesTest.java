/*
 * Checks that refused elemental casts cost nothing: a rogue out of reach, chakra below the cost,
 * and a clone or trap recast while the first one still lives. Scripts are built with the local
 * cast helper and played and read with ElementalJutsuTest's run, count and expect.
 */
package com.dalnevo.jutsus.elemental;

import static com.dalnevo.jutsus.elemental.ElementalJutsuTest.count;
import static com.dalnevo.jutsus.elemental.ElementalJutsuTest.expect;
import static com.dalnevo.jutsus.elemental.ElementalJutsuTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import com.dalnevo.jutsus.Boot;

import org.junit.jupiter.api.Test;

/** The harmless mistakes the elemental jutsus refuse: no target in range, not enough chakra, a second live instance. */
class ElementalRulesTest {
    /** Learns a jutsu whose host item is (or lands) in the given slot, selects it and casts it once. */
    static String cast(String id, int slot) {
        // The slot is a parameter because several jutsus are learned in one script and their host
        // items land in different slots. The trailing use 1 makes each call both learn and cast.
        return "give naruto_jutsu_addon:" + id + "_scroll\nuse\nbutton 0\nhold " + slot + "\njutsu " + id + "\nuse 1\n";
    }

    @Test
    void withNoTargetInRangeEveryTargetedJutsuIsRefusedForFree() {
        // The rogue is 60 blocks away. The tp to y 66 before earth_dragon lifts the caster 2
        // blocks above the ground.
        List<String> out = run("spawn narutomod:rogue_ninja 0.5 64 60", cast("shadow_strangle", 1) + cast("shadow_arm", 1)
                + cast("shadow_clone_execution", 1) + cast("air_prison", 2) + cast("air_shuriken", 2) + cast("water_arm", 3)
                + cast("adamantine_chains_heavenly_prison", 4) + cast("explosion_burial", 5) + cast("insect_prison", 6)
                + "tp 0.5 66 0.5", cast("earth_dragon", 7) + "status");
        // Only two spawned lines are allowed in the whole script, and the rogue's is one of them.
        assertEquals(2, Boot.lines(out, "spawned").size(), String.join("\n", out));
        assertFalse(Boot.has(out, "actionbar", "cooldown"));
        expect(out, "status", "chakra 1000.0/1000.0");
    }

    @Test
    void withTooLittleChakraNothingIsCastOrPaid() {
        // 999 is one short of the 1000 the pillars cost, as the actionbar message shows.
        List<String> out = run(ElementalJutsuTest.learn("adamantine_chains_judgment_pillars"), ElementalJutsuTest.ROGUE, "chakra 999", "use 1", "status");
        expect(out, "actionbar", "Not enough chakra (999/1000)", "status", "chakra 999.0/1000.0");
        assertFalse(Boot.has(out, "spawned", "judgment_pillar") || Boot.has(out, "hurt", "rogue_ninja"));
    }

    @Test
    void aSecondCloneOrTrapIsRefusedWhileTheFirstLivesEvenOffCooldown() {
        // Each jutsu is cast once by the helper, then recast after 300 and 1800 ticks in all. The
        // 540 chakra spent is exactly the three first casts: 100 for the water clone, 140 for the
        // trap and 300 for the shadow clone, leaving 460.
        List<String> out = run("tp -10.5 64 -9.5 0 30", cast("mizu_bunshin", 1) + cast("adamantine_trap", 2) + cast("shadow_possession_clone", 3)
                + "tick 300", "hold 1", "use 1", "hold 2", "use 1", "tick 1500", "hold 3", "use 1", "status");
        assertEquals(1, count(out, "spawned", "water_clone"), String.join("\n", out));
        assertEquals(1, count(out, "spawned", "adamantine_trap"));
        assertEquals(1, count(out, "spawned", "shadow_possession_clone"));
        assertEquals(6, count(out, "use", "released"));
        assertFalse(Boot.has(out, "actionbar", "cooldown"));
        expect(out, "status", "chakra 460.0/1000.0");
    }
}
