/*
 * Loads NarutoJutsuAddonConfig from a file written into a per-test directory. The parsed values
 * are read back through static fields of a Fresh copy, and the test checks what load writes back
 * to narutojutsuaddonconfig.yml. Each case gets its own copy, so an earlier load cannot mask
 * defaults or clamping.
 */
package com.dalnevo.jutsus.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.dalnevo.jutsus.Fresh;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NarutoJutsuAddonConfigTest {
    private static final String CONFIG = "com.dalnevo.jutsus.config.NarutoJutsuAddonConfig";

    @TempDir
    Path dir;

    /**
     * A null content leaves the directory without a config file, which is the missing-file case.
     */
    private Fresh load(String content) throws IOException {
        if (content != null) Files.write(dir.resolve("narutojutsuaddonconfig.yml"), content.getBytes(StandardCharsets.UTF_8));
        Fresh fresh = new Fresh();
        // The addon's logger field in the fresh copy is set before load runs, so anything load
        // logs goes to a logger built by that same copy.
        fresh.set("com.dalnevo.jutsus.NarutoJutsuAddon", "logger",
                fresh.call("net.minecraftforge.fml.standin.StandinLogging", "logger", "test", null));
        fresh.call(CONFIG, "load", dir.toFile());
        return fresh;
    }

    private String written() throws IOException {
        return new String(Files.readAllBytes(dir.resolve("narutojutsuaddonconfig.yml")), StandardCharsets.UTF_8);
    }

    @Test
    void aMissingFileIsWrittenWithTheDefaults() throws IOException {
        Fresh fresh = load(null);
        // get returns the boxed field, so the type of the expected literal pins the field's type:
        // Integer here, Float for lavaPriority and Double for predictionMaximumTicks.
        assertEquals(6, fresh.get(CONFIG, "updateIntervalTicks"));
        assertTrue(written().contains("  update_interval_ticks: 6\n"));
        assertTrue(written().contains("  target_memory_range: 48.0\n"));
        assertTrue(written().contains("npcs:\n"));
    }

    @Test
    void outOfRangeValuesAreClampedAndWrittenBack() throws IOException {
        // Worked values: update_interval_ticks 0 becomes 1, the quoted '-5' lava priority becomes
        // -1.0, and a maximum of 3, below the minimum of 8, is raised to 8.0.
        Fresh fresh = load("npc_ai:\n  update_interval_ticks: 0\n  lava_priority: '-5'\n"
                + "  prediction_minimum_ticks: 8\n  prediction_maximum_ticks: 3\n");
        assertEquals(1, fresh.get(CONFIG, "updateIntervalTicks"));
        assertEquals(-1.0F, fresh.get(CONFIG, "lavaPriority"));
        assertEquals(8.0D, fresh.get(CONFIG, "predictionMaximumTicks"));
        assertTrue(written().contains("  update_interval_ticks: 1\n"));
        assertTrue(written().contains("  prediction_maximum_ticks: 8.0\n"));
    }

    @Test
    void aBadNumberIsSkippedAndTheLinesAfterItAreStillRead() throws IOException {
        // far is not a number, yet target_memory_ticks before it and pursuit_speed after it must
        // both still be read.
        Fresh fresh = load("npc_ai:\n  target_memory_ticks: 40\n  flank_distance: far\n  pursuit_speed: 2.5\n");
        assertEquals(40, fresh.get(CONFIG, "targetMemoryTicks"));
        assertEquals(2.5D, fresh.get(CONFIG, "pursuitSpeed"));
        assertTrue(written().contains("  target_memory_ticks: 40\n"));
        assertTrue(written().contains("  pursuit_speed: 2.5\n"));
    }

    @Test
    void theNpcsMapKeepsResourceIdsAndDisabledEntries() throws IOException {
        // yes is written back as true, while the disabled narutomod:ninja entry keeps its false.
        Fresh fresh = load("npcs:\n  narutomod:ninja: false\n  narutomod:other: yes\n");
        assertTrue(written().contains("  narutomod:ninja: false\n"), written());
        assertTrue(written().contains("  narutomod:other: true\n"));
        Object id = newId(fresh, "narutomod:ninja");
        assertEquals(false, fresh.call(CONFIG, "addNpc", id));
        assertEquals(true, fresh.call(CONFIG, "addNpc", newId(fresh, "narutomod:new_one")));
    }

    /**
     * The ResourceLocation is built in the fresh loader because addNpc in that copy takes that
     * copy's type. Method.invoke rejects an argument of the test's own ResourceLocation class.
     */
    private static Object newId(Fresh fresh, String id) {
        try {
            return fresh.type("net.minecraft.util.ResourceLocation").getConstructor(String.class).newInstance(id);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
