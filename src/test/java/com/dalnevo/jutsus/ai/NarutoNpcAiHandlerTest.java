package com.dalnevo.jutsus.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import com.dalnevo.jutsus.Boot;

import org.junit.jupiter.api.Test;

/** The tactical NPC AI and its config file, run from the console on narutomod:rogue_ninja and narutomod:kunai_ninja. */
class NarutoNpcAiHandlerTest {
    private static final String ROGUE = "spawn narutomod:rogue_ninja ";
    private static final String KUNAI = "spawn narutomod:kunai_ninja ";
    private static final String THROW6 = "use\ntick 1\nuse\ntick 1\nuse\ntick 1\nuse\ntick 1\nuse\ntick 1\nuse\ntick 1\n";

    // ------------------------------------------------------------------ the config file

    @Test
    void firstStartWritesTheDefaultsAndTheNpcTypesThatCanThenBeSwitchedOffOneByOneOrAll() throws IOException {
        File dir = config(null);
        Boot.run(dir, "");
        String yml = read(dir);
        assertEquals(40, yml.substring(yml.indexOf("npc_ai:\n"), yml.indexOf("npcs:\n")).split("\n  ").length - 1, yml);
        assertTrue(yml.contains("  update_interval_ticks: 6\n") && yml.contains("  minimum_follow_range: 40.0\n"), yml);
        assertTrue(yml.contains("  narutomod:rogue_ninja: true\n") && yml.contains("  narutomod:kunai_ninja: true\n"), yml);
        assertTrue(yml.contains("  narutomod:slug: true\n") && !yml.contains("narutomod:water_dragon"), yml);

        String commands = ROGUE + "0.5 64 5\n" + KUNAI + "3.5 64 5\nteam leaf #2 #3\nattack 2\nlist\n";
        yml = yml.replace("rogue_ninja: true", "rogue_ninja: false");
        Files.write(file(dir).toPath(), yml.getBytes(StandardCharsets.UTF_8));
        List<String> out = Boot.run(dir, commands);
        expect(out, "#2", "follow 16.0 paths lava -1.0");
        expectEnd(out, "#3", "follow 40.0 paths lava 32.0 fire 16.0/12.0 swims doors"); // a switched-off NPC calls no ally

        Files.write(file(dir).toPath(), yml.replace("\n  enabled: true\n", "\n  enabled: false\n").getBytes(StandardCharsets.UTF_8));
        expectEnd(Boot.run(dir, commands), "#3", "follow 16.0 paths lava -1.0 fire 16.0/8.0");
    }

    @Test
    void aBadNumberIsSkippedAndTheRestOfTheFileIsKeptWhenItIsWrittenBack() throws IOException {
        File dir = config("npc_ai:\n  minimum_follow_range: 25\n  lava_priority: hot\n  can_swim: false\n"
                + "npcs:\n  narutomod:rogue_ninja: false\n");
        List<String> out = Boot.run(dir, ROGUE + "0.5 64 5\nlist\n");
        assertTrue(Boot.has(out, "log", "WARN Invalid value 'hot' for lava_priority"), String.join("\n", out));
        expect(out, "#2", "follow 16.0 paths lava -1.0");
        String yml = read(dir);
        assertTrue(yml.contains("  minimum_follow_range: 25.0\n  hazard_avoidance_enabled: true\n  lava_priority: 32.0\n"), yml);
        assertTrue(yml.contains("  can_swim: false\n") && yml.contains("  require_idle_ally: true\n"), yml);
        assertTrue(yml.contains("  narutomod:rogue_ninja: false\n"), yml);
    }

    // ------------------------------------------------------------------ target memory

    @Test
    void anNpcThatLosesSightOfItsTargetTakesItBack() throws IOException {
        // The player hides under the floor: both NPCs lose sight; only the one the AI drives takes the player back.
        List<String> out = Boot.run(config("npcs:\n  narutomod:kunai_ninja: false\n"),
                ROGUE + "0.5 64 4\n" + KUNAI + "3.5 64 4\nattack 2\nattack 3\ntp 0.5 60 0.5\ntick 100\nlist\n");
        expectEnd(out, "#2", "target #1");
        noTarget(out, "#3");
    }

    @Test
    void aTargetIsTakenBackOnlyWithinTheMemoryTicksAndRange() {
        // A creative player is no target; once back in survival it is remembered for 120 ticks within 48 blocks.
        List<String> out = Boot.run(ROGUE + "0.5 64 6\nattack 2\ntick 15\n"
                + "creative on\ntick 5\nlist\ncreative off\ntick 1\nlist\n"
                + "creative on\ntick 2\ntp 60.5 64 0.5\ncreative off\ntick 5\nlist\ntp 0.5 64 0.5\ntick 1\nlist\n"
                + "creative on\ntick 130\ncreative off\ntick 5\nlist\n");
        List<String> rogue = lines(out, "#2");
        assertEquals("- 1 - 1 -", rogue.stream().map(l -> l.contains("target #1") ? "1" : "-").reduce((a, b) -> a + " " + b).get());
    }

    // ------------------------------------------------------------------ projectile dodge

    @Test
    void onlyAKunaiFlyingAtAnNpcMakesItStepAside() {
        // Kunai thrown away from the NPC, then at it, one a tick (the AI acts every 6 ticks).
        List<String> out = Boot.run(ROGUE + "0.5 64 4\ngive narutomod:kunai 64\nattack 2\ntp 0.5 64 0.5 180 0\n"
                + THROW6 + "list\nface #2\n" + THROW6 + "tick 3\nlist\n");
        List<double[]> at = positions(out, "#2");
        assertEquals(0.5D, at.get(0)[0], 0.1D, "no dodge for kunai flying away");
        assertTrue(at.get(1)[0] > 1.2D, "stepped aside to x " + at.get(1)[0]);
    }

    // ------------------------------------------------------------------ ranged spacing

    @Test
    void aRangedNpcTooCloseToItsTargetRetreats() {
        // The kunai ninja starts 2 blocks away (3 after the hit's knockback), inside ranged_minimum_distance 4.
        List<String> out = Boot.run(KUNAI + "0.5 64 2.5\nattack 2\ntick 30\nlist\n");
        assertTrue(distance(positions(out, "#2").get(0), positions(out, "#1").get(0)) > 4.5D, last(out, "#2") + " / " + last(out, "#1"));
    }

    // ------------------------------------------------------------------ pursuit and flanking

    @Test
    void aMeleeNpcLeftWithoutAPathFlanksItsTargetFromAlternateSides() {
        // Under the floor the player can't be reached: the NPC's path ends above it, and it flanks left and right.
        StringBuilder commands = new StringBuilder(ROGUE + "0.5 64 4\nattack 2\ntp 0.5 60 0.5\ntick 48\n");
        for (int i = 0; i < 14; ++i) commands.append("tick 4\nlist\n");
        List<double[]> flanks = new ArrayList<double[]>();
        for (double[] p : positions(Boot.run(commands.toString()), "#2")) {
            if (distance(p, new double[] {0.5D, 0.5D}) > 1.0D) flanks.add(p);
        }
        assertTrue(flanks.stream().anyMatch(p -> distance(p, flanks.get(0)) > 1.0D), "flank spots " + flanks.size());
    }

    // ------------------------------------------------------------------ ally response

    @Test
    void aHurtNpcCallsIdleTeammatesInRange() {
        // #4 is an idle teammate in range, #3 the same class off the team, #5 a teammate 30 blocks away, #6 a teammate
        // already fighting Player2 (#7). Universal core mode on a dedicated server: the AI runs there too.
        List<String> out = Boot.run(ROGUE + "0.5 64 5\n" + ROGUE + "3.5 64 5\n" + KUNAI + "-3.5 64 5\n" + ROGUE + "30.5 64 5\n"
                + ROGUE + "0.5 64 9\nspawn player 0.5 64 14\nas 7 attack 6\ntick 1\nteam leaf #2 #4 #5 #6\nattack 2\nlist\n",
                "--server", "--narutomod-version", "0.3.1");
        expectEnd(out, "#4", "target #1");
        noTarget(out, "#3");
        noTarget(out, "#5");
        expectEnd(out, "#6", "target #7");
    }

    @Test
    void sameClassCountsAsAllyWhenConfigured() throws IOException {
        List<String> out = Boot.run(config("npc_ai:\n  same_class_counts_as_ally: true\n"),
                ROGUE + "0.5 64 5\n" + ROGUE + "3.5 64 5\n" + KUNAI + "-3.5 64 5\nattack 2\nlist\n");
        expectEnd(out, "#3", "target #1");
        noTarget(out, "#4");
    }

    // ------------------------------------------------------------------ join-world set-up

    @Test
    void joiningNpcsGetFollowRangePathPrioritiesSwimmingAndDoors() {
        // The rogue ninja's own follow range is 16, lava is closed to it (-1) and fire costs 16/8.
        expectEnd(Boot.run(ROGUE + "0.5 64 5\nlist\n"), "#2", "follow 40.0 paths lava 32.0 fire 16.0/12.0 swims doors");
    }

    @Test
    void followRangeIsNeverLoweredAndHazardsSwimmingAndDoorsFollowTheConfig() throws IOException {
        List<String> out = Boot.run(config("npc_ai:\n  minimum_follow_range: 10\n  hazard_avoidance_enabled: false\n"
                + "  can_swim: false\n  can_enter_doors: true\n"), ROGUE + "0.5 64 5\nlist\n");
        expectEnd(out, "#2", "follow 16.0 paths lava -1.0 fire 16.0/8.0 doors");
    }

    // ------------------------------------------------------------------ helpers

    private static File config(String content) throws IOException {
        File dir = Files.createTempDirectory("nja-ai").toFile();
        if (content != null) Files.write(file(dir).toPath(), content.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    private static File file(File dir) {
        return new File(dir, "narutojutsuaddonconfig.yml");
    }

    private static String read(File dir) throws IOException {
        return new String(Files.readAllBytes(file(dir).toPath()), StandardCharsets.UTF_8);
    }

    /** The list lines of one entity ("#2"), in order. */
    private static List<String> lines(List<String> out, String id) {
        return Boot.lines(out, "list").stream().filter(l -> l.startsWith(id + " ")).collect(Collectors.toList());
    }

    private static String last(List<String> out, String id) {
        List<String> lines = lines(out, id);
        return lines.isEmpty() ? "no list line for " + id : lines.get(lines.size() - 1);
    }

    private static void expect(List<String> out, String id, String text) {
        assertTrue(last(out, id).contains(text), last(out, id));
    }

    private static void expectEnd(List<String> out, String id, String text) {
        assertTrue(last(out, id).endsWith(text), last(out, id));
    }

    private static void noTarget(List<String> out, String id) {
        assertFalse(last(out, id).contains("target"), last(out, id));
    }

    /** x and z of each list line of one entity. */
    private static List<double[]> positions(List<String> out, String id) {
        return lines(out, id).stream().map(l -> l.substring(l.indexOf(" at ") + 4).split(" "))
                .map(w -> new double[] {Double.parseDouble(w[0]), Double.parseDouble(w[2])}).collect(Collectors.toList());
    }

    private static double distance(double[] a, double[] b) {
        return Math.hypot(a[0] - b[0], a[1] - b[1]);
    }
}
