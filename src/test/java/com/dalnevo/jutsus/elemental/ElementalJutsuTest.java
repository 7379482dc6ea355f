/*
 * Drives each elemental jutsu through a console script. learn builds the commands that read the
 * jutsu's scroll and select it, and cast appends the rogue spawn and the test's own commands.
 * Boot.run plays the whole script and returns its output lines. The helpers then pick out spawned,
 * hurt and list lines by kind, and expect checks (kind, text) pairs against them. The
 * parameterized test covers the plain jutsus row by row, and the other tests check charge scaling,
 * clones, reach, cones, traps, spacing at a look angle and the phoenix's client renderer.
 */
package com.dalnevo.jutsus.elemental;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import com.dalnevo.jutsus.Boot;

import net.minecraftforge.fml.standin.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Every jutsu of elemental/ cast from the console at a mob ahead (the Lightning Step and Throw, prison, seal and insect ones in ElementalHandlerTest). */
class ElementalJutsuTest {
    /**
     * The rogue is placed at z 6, about 5.5 blocks ahead of the caster's 0.50 64.00 0.50 start
     * that the status lines show. Many expected hurt lines quote this 0.50, 64.00, 6.00 position.
     */
    static final String ROGUE = "spawn narutomod:rogue_ninja 0.5 64 6";

    /** Learns the jutsu from its scroll, holds the host item it lands on (slot 1) and selects the jutsu. */
    static String learn(String id) {
        // The commands are newline-separated so the result can be joined with others. hold 1 comes
        // before jutsu so the jutsu is selected while the slot-1 item is held.
        return "give naruto_jutsu_addon:" + id + "_scroll\nuse\nbutton 0\nhold 1\njutsu " + id;
    }

    /**
     * Joins the commands with newlines and adds a trailing newline so the last command ends like
     * the others.
     */
    static List<String> run(String... commands) {
        return Boot.run(String.join("\n", commands) + "\n");
    }

    /** Learns the jutsu, spawns the rogue 6 blocks ahead and runs the commands (the first one casts). */
    static List<String> cast(String id, String... commands) {
        // The jutsu is learned before the rogue is spawned, so the player is #1 and the rogue #2,
        // which the row texts and the rogue filter rely on.
        return Boot.run(learn(id) + "\n" + ROGUE + "\n" + String.join("\n", commands) + "\n");
    }

    /** Asserts that each (kind, text) pair is among the output lines. */
    static void expect(List<String> out, String... kindsAndTexts) {
        // Steps two at a time over the pairs. An odd-length array makes the last kindsAndTexts[i +
        // 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kindsAndTexts.length; i += 2) {
            // The failure message carries the whole output so the missing line can be looked for.
            assertTrue(Boot.has(out, kindsAndTexts[i], kindsAndTexts[i + 1]), kindsAndTexts[i] + ": " + kindsAndTexts[i + 1] + " in\n" + String.join("\n", out));
        }
    }

    static long count(List<String> out, String kind, String text) {
        // Counts substring matches, so "flame_shuriken" counts every id starting with it; the rows
        // therefore pass the entity followed by # to count exact names.
        return Boot.lines(out, kind).stream().filter(l -> l.contains(text)).count();
    }

    /** Whether the entity (name#id) was hurt. */
    static boolean hurt(List<String> out, String who) {
        // Requires the name followed by "(" at the line start, so "Player#1" does not also match
        // "Player#10".
        return Boot.lines(out, "hurt").stream().anyMatch(l -> l.startsWith(who + "("));
    }

    /** The last list line that shows the named entity. */
    static String last(List<String> out, String name) {
        List<String> lines = Boot.lines(out, "list");
        // Scans backwards so the latest snapshot wins, and the spaces around the name keep it from
        // matching inside another word. With no match it returns "", so later contains or
        // startsWith checks fail instead of throwing.
        for (int i = lines.size() - 1; i >= 0; --i) if (lines.get(i).contains(" " + name + " at ")) return lines.get(i);
        return "";
    }

    /** The list lines of the rogue (entity #2), in order. */
    static List<String> rogue(List<String> out) {
        // The #2 prefix keeps out rogues spawned later, such as #3 and #4.
        return Boot.lines(out, "list").stream().filter(l -> l.startsWith("#2 rogue_ninja at ")).toList();
    }

    /** The z coordinate of a list line. */
    static double z(String line) {
        // Takes the text after " at ", splits it on spaces and parses the third field; for "#2
        // rogue_ninja at 0.50 64.00 6.00 health ..." that is 6.0.
        return Double.parseDouble(line.split(" at ")[1].split(" ")[2]);
    }

    /**
     * One row a jutsu cast at the rogue 6 blocks ahead: charge, wait, what it spawns and how many, what the rogue takes, the chakra
     * left, the cooldown shown on a recast, and one more line it must print.
     */
    @ParameterizedTest(name = "{0}")
    @CsvSource(delimiter = '|', value = {
        "earth_dragon|use 60|tick 40|elemental_dragon|1|rogue_ninja#2(0.50, 64.00, 6.00) hp 29.9/40.0 took 10.10 from ninjutsu|880|Earth Dragon cooldown 13s|hurt|by Player#1",
        "fire_dragon|use 60|tick 40|elemental_dragon|1|took 11.55 from ninjutsu|900|Fire Dragon cooldown 13s|hurt|from onFire",
        "ice_dragon|use 60|tick 40|elemental_dragon|1|took 10.10 from ninjutsu|850|Ice Dragon cooldown 13s|list|effects [slowness x3",
        "fire_phoenix|use 40|tick 40|fire_phoenix|1|took 39.64 from ninjutsu|920|Fire Phoenix cooldown 18s|died|rogue_ninja#2",
        "phoenix_flower|use 40|tick 30|big_fireball|3|hp 30.0/40.0 took 10.00 from ninjutsu|970|Phoenix Flower cooldown 14s|hurt|from onFire",
        "multi_water_shark|use 40|tick 30|multi_water_shark|31|hp 31.0/40.0 took 8.96 from ninjutsu|880|Multi Water Shark cooldown 29s|hurt|by Player#1",
        "shadow_strangle|use 1|tick 60|shadow_strangle|1|took 7.50 from ninjutsu|840|Shadow Strangle cooldown 27s|died|rogue_ninja#2",
        "earth_gathering|use 40|tick 40|earth_gathering|1|hp 24.8/40.0 took 15.25 from ninjutsu|800|Earth Gathering cooldown 28s|hurt|by Player#1",
        "earth_shot|use 20|tick 40|earth_shot|1|hp 28.0/40.0 took 12.00 from ninjutsu|945|Earth Shot cooldown 21s|hurt|by Player#1",
        "air_shuriken|use 20|tick 40|air_shuriken|1|hp 20.0/40.0 took 20.00 from arrow|930|Air Shuriken cooldown 13s|hurt|by Player#1",
        "wind_blade_barrage|use 40|tick 40|wind_blade|7|hp 16.1/40.0 took 23.94 from ninjutsu|820|Wind Blade Barrage cooldown 21s|died|rogue_ninja#2",
        "water_dragon_barrage|use 40|tick 40|water_dragon|3|hp 19.5/40.0 took 20.50 from ninjutsu|650|Water Dragon Barrage cooldown 43s|hurt|by Player#1",
        "sand_shuriken|use 1|tick 30|sand_shuriken|5|hp 25.0/40.0 took 15.00 from arrow|940|Sand Shuriken cooldown 4s|died|rogue_ninja#2",
        "shadow_spikes|use 1|tick 40|shadow_spikes|12|hp 0.0/40.0 took 54.00 from ninjutsu|820|Shadow Spikes cooldown 13s|died|rogue_ninja#2",
        "shadow_clone_execution|use 1|tick 40|shadow_spikes|9|hp 28.3/40.0 took 11.67 from ninjutsu|450|Shadow Clone Execution cooldown 43s|spawned|shadow_clone_execution#3",
        "explosion_puppets|use 1|tick 60|explosion_puppet|2|took 5.00 from mob by explosion_puppet|780|Explosion Puppets cooldown 42s|hurt|rogue_ninja#2",
        "explosion_burial|use 20|tick 200|clay_centipede|5|hp 0.0/40.0 took 161.33 from ninjutsu|680|Explosion Burial cooldown 50s|died|rogue_ninja#2"})
    void castAtTheMobAheadItHitsPaysAndCoolsDown(String id, String charge, String wait, String entity, int spawned, String hurt, String chakra,
            String cooldown, String kind, String text) {
        // After charging and waiting, list and status snapshot the world, and the recast with use
        // 1 is what puts the cooldown in the actionbar. For example, earth_dragon charges with use
        // 60, waits 40 ticks, must spawn exactly one elemental_dragon, leave 880 chakra and show
        // "Earth Dragon cooldown 13s".
        List<String> out = cast(id, charge, wait, "list", "status", "use 1");
        // The "entity#" text makes the count exact per id, e.g. 31 multi_water_shark or 12
        // shadow_spikes.
        assertEquals(spawned, count(out, "spawned", entity + "#"), String.join("\n", out));
        // The chakra column is completed to the "chakra N.0/1000.0" form, and the row's last two
        // columns are its own extra (kind, text) check.
        expect(out, "hurt", hurt, "status", "chakra " + chakra + ".0/1000.0", "actionbar", cooldown, kind, text);
    }

    @Test
    void firePhoenixIsDrawnWithThePhoenixModelOnTheClient() throws ReflectiveOperationException {
        // A script is run first; the game classes below are then loaded by name through
        // Launcher.lastLoader() and called by reflection rather than through this test's imports.
        run("status");
        ClassLoader loader = Launcher.lastLoader();
        // The client instance comes from a static no-argument method, hence invoke(null).
        Object minecraft = loader.loadClass("net.minecraft.client.Minecraft").getMethod("func_71410_x").invoke(null);
        Object manager = minecraft.getClass().getMethod("loadEntityRenderers").invoke(minecraft);
        // Looks up the renderer registered for FirePhoenixEntity in the map returned by
        // renderers().
        Object renderer = ((Map<?, ?>) manager.getClass().getMethod("renderers").invoke(manager))
                .get(loader.loadClass("com.dalnevo.jutsus.elemental.FirePhoenixEntity"));
        Class<?> model = loader.loadClass("com.dalnevo.jutsus.client.PhoenixModelPublic");
        boolean holds = false;
        // getDeclaredFields covers only the renderer's own class, not its superclasses.
        // setAccessible lets private fields be read, and holds becomes true if any field holds a
        // PhoenixModelPublic.
        for (Field field : renderer.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            holds |= model.isInstance(field.get(renderer));
        }
        // The message names the renderer class that was found.
        assertTrue(holds, renderer.getClass().getName());
    }

    @Test
    void explosionBurialHitsHarderTheLongerItIsCharged() {
        // Longer charge gives more damage: 125.87 after use 1, 161.33 after use 20 in the table,
        // 180.00 after use 30. Only the first hurt line is read.
        assertTrue(Boot.lines(cast("explosion_burial", "use 1", "tick 200"), "hurt").get(0).contains("took 125.87 from ninjutsu"));
        assertTrue(Boot.lines(cast("explosion_burial", "use 30", "tick 200"), "hurt").get(0).contains("took 180.00 from ninjutsu"));
    }

    @Test
    void lightningCloneDischargesOnTheMobButNotTheSummonerWhenItDies() {
        // The clone is #3 after the player and the rogue at 2.5 64 2. Attacking #3 twice, 11 ticks
        // apart, leads to its discharge, which must hit the rogue for 16 and leave paralysis but
        // never hurt Player#1.
        List<String> out = run(learn("lightning_clone"), "give narutomod:kabutowari", "hold 1", "spawn narutomod:rogue_ninja 2.5 64 2", "use 1",
                "hold 0", "attack 3", "tick 11", "attack 3", "tick 5", "list");
        expect(out, "spawned", "lightning_clone#3", "hurt", "rogue_ninja#2(2.50, 64.00, 2.00) hp 24.0/40.0 took 16.00 from ninjutsu");
        assertTrue(last(out, "rogue_ninja").contains("paralysis"));
        assertFalse(hurt(out, "Player#1"));
    }

    @Test
    void waterArmGrowsToAFarMobAndStrikesIt() {
        // The rogue at z 14 is far beyond the table's z 6. The hurt line is matched only up to "hp
        // " because the health left is not fixed here; the cast costs 200 and the recast shows
        // 59s.
        expect(run(learn("water_arm"), "spawn narutomod:rogue_ninja 0.5 64 14", "use 1", "tick 30", "status", "use 1"), "spawned", "water_arm#3",
                "hurt", "rogue_ninja#2(0.50, 64.00, 14.00) hp ", "hurt", "from ninjutsu by Player#1", "status", "chakra 800.0/1000.0",
                "actionbar", "Water Arm cooldown 59s");
    }

    @Test
    void flamekensSpendsFiveShurikenAndRefusesWithFewer() {
        // With 4 shuriken the cast is refused and nothing is paid. After 3 more (7 in all) it
        // casts and spends five, so slot 0 is empty, slot 2 holds 2, and chakra falls by 140 to
        // 860.
        List<String> out = cast("flamekens", "give narutomod:shuriken 4", "hold 1", "use 1", "status", "give narutomod:shuriken 3", "hold 1", "use 1",
                "tick 20", "hold 0", "hold 2", "status");
        expect(out, "actionbar", "Flamekens requires 5 shuriken.", "status", "chakra 1000.0/1000.0", "died", "rogue_ninja#2", "hold", "0: nothing",
                "hold", "2: 2xnarutomod:shuriken", "status", "chakra 860.0/1000.0");
        assertEquals(5, count(out, "spawned", "flame_shuriken"));
    }

    @Test
    void mizuBunshinNeedsTheWaterOfThePondAndItsCloneFallsToOneHit() {
        // The first use 1 is made at the start point and is refused: the player is still at 0.50
        // 64.00 0.50 with full chakra. After tp to -10.5 64 -9.5 the cast costs 100, and the one
        // water clone hits the rogue for 8 and dies.
        List<String> out = run(learn("mizu_bunshin"), "use 1", "status", "tp -10.5 64 -9.5", "spawn narutomod:rogue_ninja -10.5 64 -4", "use 1",
                "tick 60", "status");
        expect(out, "status", "Player at 0.50 64.00 0.50 health 20.0/20.0, chakra 1000.0/1000.0",
                "hurt", "rogue_ninja#2(-10.50, 64.00, -4.00) hp 32.0/40.0 took 8.00 from mob by water_clone#3", "died", "water_clone#3",
                "status", "chakra 900.0/1000.0");
        assertEquals(1, count(out, "spawned", "water_clone"));
    }

    @Test
    void shadowPossessionCloneStrikesWhoeverHurtsItsSummoner() {
        // After attack 2 on the rogue, the clone #3 must hurt it for 18. The cast costs 300 and
        // the recast shows 87s.
        expect(cast("shadow_possession_clone", "use 1", "attack 2", "tick 60", "status", "use 1"), "spawned", "shadow_possession_clone#3",
                "hurt", "took 18.00 from mob by shadow_possession_clone#3", "status", "chakra 700.0/1000.0",
                "actionbar", "Shadow Possession Clone cooldown 87s");
    }

    @Test
    void companionsAndDragonLanesKeepTheirSpacingWhenTheCasterLooksUpOrDown() {
        // The trailing 80 and -60 of tp set a downward or upward pitch, yet the spawns stay at y
        // 64 and z 0.50. The puppets at x -0.85 and 1.85 sit 1.35 either side of x 0.5, and the
        // water dragons 3.82 either side. No rogue is spawned here, so the first spawn is #2.
        expect(run(learn("explosion_puppets"), "tp 0.5 64 0.5 0 80", "use 1"),
                "spawned", "explosion_puppet#2(-0.85, 64.00, 0.50)", "spawned", "explosion_puppet#3(1.85, 64.00, 0.50)");
        expect(run(learn("shadow_possession_clone"), "tp 0.5 64 0.5 0 80", "use 1"), "spawned", "shadow_possession_clone#2(1.30, 64.05, 0.50)");
        expect(run(learn("water_dragon_barrage"), "tp 0.5 64 0.5 0 -60", "use 40"),
                "spawned", "water_dragon#2(4.32, 64.00, 0.50)", "spawned", "water_dragon#4(-3.32, 64.00, 0.50)");
    }

    @Test
    void airPrisonPinsTheMobForFourSeconds() {
        // get(1) and get(4) index into the list lines of both snapshots, so they depend on how
        // many entities each list prints. The first is the rogue still at 0.50 64.00 6.00; the
        // later one has it targeting #1 and moved off z 6.00.
        List<String> out = cast("air_prison", "use 1", "attack 2", "tick 60", "list", "status", "tick 40", "list");
        // The prison #3 appears at the rogue's x and z, 0.9 above its feet.
        expect(out, "spawned", "air_prison#3(0.50, 64.90, 6.00)", "status", "chakra 850.0/1000.0");
        assertTrue(Boot.lines(out, "list").get(1).startsWith("#2 rogue_ninja at 0.50 64.00 6.00 "));
        assertTrue(Boot.lines(out, "list").get(4).contains("target #1") && !last(out, "rogue_ninja").contains(" 6.00 health"));
    }

    @Test
    void airPrisonReachesAsFarAsThePrisonHolds() {
        // At z 14.5 the rogue is still in place after 79 ticks and has moved 2 ticks later, so it
        // is held for about 80 ticks, four seconds.
        List<String> near = run(learn("air_prison"), "spawn narutomod:rogue_ninja 0.5 64 14.5", "use 1", "attack 2", "tick 79", "list", "tick 2", "list");
        assertTrue(rogue(near).get(0).contains(" 14.50 health") && !rogue(near).get(1).contains(" 14.50 health"), String.join("\n", near));
        // At z 20.5 the cast is refused: no chakra is spent, no prison spawns, and the item line
        // still reads JutsuCDMapKey6:0L.
        List<String> far = run(learn("air_prison"), "spawn narutomod:rogue_ninja 0.5 64 20.5", "use 1", "status", "item");
        expect(far, "status", "chakra 1000.0/1000.0");
        assertEquals(0, count(far, "spawned", "air_prison"));
        assertTrue(Boot.lines(far, "item").get(0).contains("JutsuCDMapKey6:0L"), "no cooldown");
    }

    @Test
    void lightningNeedlesStrikeEachMobInTheConeOnceAndParalyse() {
        // Rogue #2 at z 6 and #3 at 2.5 64 9 are ahead, and #4 at z -5 is behind. Only the first
        // two are hit, for 33.75 each, and paralysed for 60; #4, last in the list, has no
        // paralysis.
        List<String> out = cast("lightning_needles", "spawn narutomod:rogue_ninja 2.5 64 9", "spawn narutomod:rogue_ninja 0.5 64 -5", "use 1", "list",
                "status");
        expect(out, "hurt", "rogue_ninja#2(0.50, 64.00, 6.00) hp 6.3/40.0 took 33.75 from ninjutsu",
                "hurt", "rogue_ninja#3(2.50, 64.00, 9.00) hp 6.3/40.0 took 33.75 from ninjutsu", "status", "chakra 840.0/1000.0");
        // Exactly two hurt lines means no mob was struck twice.
        assertEquals(2, Boot.lines(out, "hurt").size());
        assertEquals(2, count(out, "list", "paralysis, Duration: 60"));
        assertTrue(last(out, "rogue_ninja").startsWith("#4") && !last(out, "rogue_ninja").contains("paralysis"));
    }

    @Test
    void sandCloneBindsTheNearestEnemyWhenItFalls() {
        StringBuilder hits = new StringBuilder();
        // The five attack-and-wait pairs on clone #3 are built as one string with its own newlines
        // and passed to cast as a single argument together with list.
        for (int i = 0; i < 5; ++i) hits.append("attack 3\ntick 11\n");
        List<String> out = cast("sand_clone", "give narutomod:kabutowari", "hold 1", "use 1", "hold 0", hits + "list", "attack 2", "tick 40", "list",
                "status");
        expect(out, "died", "sand_clone#3", "spawned", "sand_bind#4", "status", "chakra 880.0/1000.0");
        // Takes the first 40 characters (id and position) of the rogue's first list line; its last
        // line must start the same, so it has not moved while it targets #1. If no #2 line exists,
        // get() throws.
        String held = Boot.lines(out, "list").stream().filter(l -> l.startsWith("#2 ")).findFirst().get().substring(0, 40);
        assertTrue(last(out, "rogue_ninja").startsWith(held) && last(out, "rogue_ninja").contains("target #1"));
        assertFalse(hurt(out, "Player#1"));
    }

    @Test
    void shadowArmReachesAFarMobAndHurtsIt() {
        // Same reach check as the water arm at z 14, but it costs 450 and cools down 57s.
        expect(run(learn("shadow_arm"), "spawn narutomod:rogue_ninja 0.5 64 14", "use 1", "tick 60", "status", "use 1"),
                "hurt", "rogue_ninja#2(0.50, 64.00, 14.00) hp ", "hurt", "from ninjutsu by Player#1", "status", "chakra 550.0/1000.0",
                "actionbar", "Shadow Arm cooldown 57s");
    }

    @Test
    void judgmentPillarsPinTheMobInTheirRingForAllTheChakra() {
        // The rogue is attacked after 30 ticks. There must be 13 pillars and 30 damage, the cast
        // must take all 1000 chakra, and the recast must show 86s.
        List<String> out = cast("adamantine_chains_judgment_pillars", "use 1", "tick 30", "attack 2", "tick 60", "list", "status", "use 1");
        assertEquals(13, count(out, "spawned", "judgment_pillar"), String.join("\n", out));
        expect(out, "hurt", "rogue_ninja#2(0.50, 64.00, 6.00) hp 10.0/40.0 took 30.00 from ninjutsu", "status", "chakra 0.0/1000.0",
                "actionbar", "Adamantine Chains Judgment Pillars cooldown 86s");
        // A z above 5.9 means the rogue is still at its z 6 spawn while it targets #1.
        assertTrue(z(rogue(out).get(0)) > 5.9D && rogue(out).get(0).contains("target #1"));
    }

    @Test
    void adamantineTrapOnTheGroundAheadBindsTheMobThatComesNear() {
        // Pitch 30 aims at the ground, where the trap spawns at z 3.31. The rogue stays near z 6
        // while bound and is below z 5 after 200 more ticks.
        List<String> out = cast("adamantine_trap", "tp 0.5 64 0.5 0 30", "use 1", "tick 8", "attack 2", "tick 60", "list", "status", "tick 200", "list");
        expect(out, "spawned", "adamantine_trap#3(0.50, 64.02, 3.31)", "status", "chakra 860.0/1000.0");
        assertTrue(z(rogue(out).get(0)) > 5.9D && rogue(out).get(0).contains("target #1"));
        assertTrue(z(rogue(out).get(1)) < 5.0D);
    }
}
