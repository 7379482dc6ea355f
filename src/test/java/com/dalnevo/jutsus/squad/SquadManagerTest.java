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

    /** A summon takes on whoever hurt its summoner, but never the summoner's squadmate. */
    @Test
    void aSummonDoesNotTargetItsSummonersSquadmate() {
        String summon = "give naruto_jutsu_addon:toad_stomach_scroll\nuse\nbutton 0\nhold 1\ncreative on\njutsu sage_mode\nuse\n"
                + "jutsu toad_stomach\nuse 20\ncreative off\nspawn player 3.5 64 0.5\nas 4 face 1\nas 4 attack 1\n";
        List<String> out = Boot.run(summon + "tick 60\nlist\n", "--server");
        assertTrue(Boot.has(out, "list", "gamabunta") && Boot.lines(out, "list").get(1).endsWith("target #4"), String.join("\n", out));
        out = Boot.run(summon + "team nja_sq_leaf Player #4\ntick 60\nlist\n", "--server");
        assertFalse(Boot.lines(out, "list").get(1).contains("target"), String.join("\n", out));
    }
}
