package com.dalnevo.jutsus.weapon;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.dalnevo.jutsus.Boot;

import org.junit.jupiter.api.Test;

class SwordSkillRulesTest {
    /** The first status shows the refused cast's chakra and no cooldown; the second, a paid 300-chakra cast. */
    static void assertRefusedThenPaid(List<String> out, String message, String chakra) {
        List<String> status = Boot.lines(out, "status");
        assertTrue(Boot.has(out, "actionbar", message), String.join("\n", out));
        assertTrue(status.get(0).contains(chakra) && status.get(0).contains("CooldownEnd:0L"));
        assertTrue(status.get(1).contains("chakra 700.0/1000.0"));
    }

    /** Too little chakra takes nothing and starts no cooldown; a second cast inside the cooldown is refused. */
    @Test
    void noChakraAndCooldownRefuse() {
        List<String> out = Boot.run("give narutomod:kiba_blades\nkey key.mcreator.powerincrease\ntick\nchakra 100\nkey key.use\nstatus\n"
                + "chakra 1000\nkey key.use\nkey key.use\nstatus\n");
        assertRefusedThenPaid(out, "Not enough chakra.", "chakra 100.0/1000.0");
        assertTrue(Boot.has(out, "actionbar", "Sword skill on cooldown: 17.4s"));
    }

    /** A player whose chakra was sealed by seven hits is refused, and pays nothing. */
    @Test
    void aSealedPlayerIsRefused() {
        StringBuilder seal = new StringBuilder("spawn player 0.5 64 2\nas 2 give naruto_jutsu_addon:fuinjutsu_seven_hits_scroll\nas 2 use\n"
                + "as 2 button 0\nas 2 hold 1\nas 2 jutsu fuinjutsu_seven_hits\nas 2 use\nas 2 hold 5\nas 2 face 1\n");
        for (int i = 0; i < 7; ++i) seal.append("as 2 attack 1\ntick 11\n");
        List<String> out = Boot.run(seal + "give narutomod:kiba_blades\nkey key.mcreator.powerincrease\ntick\nkey key.use\nstatus\n");
        assertTrue(Boot.has(out, "actionbar", "Player: Your chakra is sealed!"), String.join("\n", out));
        assertTrue(Boot.has(out, "actionbar", "Player: Your chakra is sealed."));
        assertTrue(Boot.has(out, "status", "chakra 1000.0/1000.0"));
    }

    /**
     * The native right-click is cancelled only while a skill is selected: the slot after the last skill is the
     * original one again, and the previous key steps back over it. Dust has no original slot.
     */
    @Test
    void cyclingAndTheNativeRightClick() {
        List<String> out = Boot.run("give narutomod:kiba_blades\nuse\nkey key.mcreator.powerincrease\ntick\nuse\n"
                + "key key.mcreator.powerincrease\nkey key.mcreator.powerincrease\nkey key.mcreator.powerincrease\ntick\nuse\n"
                + "key key.naruto_jutsu_addon.sword_skill_previous\ntick\nitem\n"
                + "give naruto_jutsu_addon:dust_sword\ntick\nuse\nkey key.naruto_jutsu_addon.sword_skill_previous\ntick\nitem\n");
        List<String> uses = Boot.lines(out, "use");
        assertTrue(uses.get(0).endsWith("PASS") && uses.get(1).startsWith("canceled") && uses.get(3).endsWith("PASS"), String.join("\n", out));
        assertTrue(Boot.has(out, "actionbar", "Sword skill: Original Technique"));
        assertTrue(Boot.has(out, "item", "Selected:3,Skill:\"kiba_thunder_gate\""));
        assertTrue(Boot.lines(out, "tooltip").containsAll(List.of("Sword skill:", "Kiba Thunder Gate")), String.join("\n", out));
        assertTrue(uses.get(4).startsWith("canceled"));
        assertTrue(Boot.has(out, "item", "Profile:\"dust\",Selected:3,Skill:\"dust_atomic_severance\""));
    }

    /** Without creative, dust skills need an owned Jinton and a ninja; a refused cast gets its chakra back. */
    @Test
    void dustNeedsJintonAndANinja() {
        List<String> out = Boot.run("give naruto_jutsu_addon:dust_sword\nspawn narutomod:rogue_ninja 0.5 64 3\ntick\nkey key.use\nstatus\n"
                + "give narutomod:jinton\ntick\nhold 0\nface 2\nattack 2\nkey key.use\nstatus\n");
        assertRefusedThenPaid(out, "Dust Release is required for this skill.", "chakra 1000.0/1000.0");
        assertTrue(Boot.has(out, "hurt", "took 16.00 from ninjutsu by Player#1"));
    }
}
