package com.dalnevo.jutsus.squad;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.dalnevo.jutsus.Boot;

import org.junit.jupiter.api.Test;

class SquadManagerTest {
    /** Registered in both modes: hits on a squadmate are cancelled, hits on a player in no squad land. */
    @Test
    void hitsBetweenSquadmatesAreCancelledInUniversalCore() {
        List<String> out = Boot.run("spawn player 0.5 64 2\nspawn player 2.5 64 0.5\nteam nja_sq_red Player #2\n"
                + "face 2\nattack 2\nface 3\nattack 3\n", "--narutomod-version", "0.3.1");
        assertFalse(Boot.has(out, "hurt", "Player2#2"), String.join("\n", out));
        assertTrue(Boot.has(out, "hurt", "Player3#3"));
    }
}
