/*
 * Drives the whole addon through Boot.run command scripts and checks the output lines by kind,
 * such as log, item, jutsu, advancement, hurt and error, through Boot.lines and Boot.has. The
 * tests cover several areas: install logs that append addon entries after each host item's
 * natives, registry contents for scrolls, the dust sword and entities, and teaching through
 * scrolls. They also cover migration of saved stack layouts, the language catalogs, and what
 * changes when --narutomod-version 0.3.1 is passed. Several scripts run with --server, and the
 * learn and item helpers are shared by the scroll and layout tests.
 */
package com.dalnevo.jutsus.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import com.dalnevo.jutsus.Boot;
import com.dalnevo.jutsus.content.AddonJutsuDefinition;

import org.junit.jupiter.api.Test;

class FullContentTest {
    /**
     * Fifteen suiton entry names in slot order: ten natives, then five addon keys. The list is
     * embedded as the layout_names tag of a layout-19 stack, which the test expects to stay
     * unchanged; mizu_bunshin sits at index 13 and water_shield at index 14.
     */
    private static final String SUITON_NAMES = "[\"water_bullet\",\"water_wall\",\"water_prison\",\"water_wave\",\"hidden_mist\","
            + "\"water_whip\",\"water_spear\",\"water_heal\",\"rain_burst\",\"water_walk\",\"jutsu.naruto_jutsu_addon.multi_water_shark\","
            + "\"jutsu.naruto_jutsu_addon.water_arm\",\"jutsu.naruto_jutsu_addon.water_dragon_barrage\","
            + "\"jutsu.naruto_jutsu_addon.mizu_bunshin\",\"jutsu.naruto_jutsu_addon.water_shield\"]";

    /**
     * Gives the scroll for id, uses it and presses button 0. Unlike NatureJutsuTest.learn, it
     * neither switches to the host slot nor selects the jutsu.
     */
    private static String learn(String id) {
        return "give naruto_jutsu_addon:" + id + "_scroll\nuse\nbutton 0\n";
    }

    /**
     * Returns the last item line, which is the stack shown by the script's final item command; get
     * throws if the script printed none.
     */
    private static String item(List<String> out) {
        List<String> items = Boot.lines(out, "item");
        return items.get(items.size() - 1);
    }

    @Test
    void installAppendsThe72JutsusAfterTheNativesOfEachItem() {
        // Each host item is given before one of its addon jutsus is selected, so the selected
        // index must fall inside that host's appended range.
        List<String> out = Boot.run("give narutomod:katon\njutsu flame_whip\ngive narutomod:ninjutsu\njutsu jutsu_teleport\n"
                + "give narutomod:senjutsu\njutsu sage_art_goemon\n");
        assertTrue(Boot.has(out, "log", "Appended retained addon Ninjutsu entries [13-18] after 13 existing entries"), String.join("\n", out));
        // Each pair reads native->total, so the addon count is total minus native; for example,
        // katon gives 13 - 6 = 7.
        assertTrue(Boot.has(out, "log", "doton[7->15], raiton[7->18], suiton[10->15], katon[6->13], hyoton[4->8], inton[3->8], "
                + "futon[6->13], jiton[6->8], yoton[5->11], bakuton[3->5]"));
        assertTrue(Boot.has(out, "log", "Appended Senjutsu techniques [6-14] after 6 native entries"));
        // The ten natures add 8+11+5+7+4+5+7+2+6+2 = 57 entries, ninjutsu adds 6 (13..18) and
        // senjutsu adds 9 (6..14), which makes 72.
        assertTrue(Boot.has(out, "log", "Registered 72 addon teaching entries"));
        assertEquals(List.of("flame_whip selected: index 11", "jutsu_teleport selected: index 18", "sage_art_goemon selected: index 14"),
                Boot.lines(out, "jutsu"));
    }

    @Test
    void registrationGivesEveryScrollInTheTabTheDustSwordAndEveryEntity() throws ReflectiveOperationException {
        Boot.run("");
        // The registry is reached reflectively: Boot.field is called once to find the class that
        // declares getValuesCollection and again as the receiver.
        Collection<?> items = (Collection<?>) Boot.field("net.minecraftforge.fml.common.registry.ForgeRegistries", "ITEMS")
                .getClass().getMethod("getValuesCollection").invoke(Boot.field("net.minecraftforge.fml.common.registry.ForgeRegistries", "ITEMS"));
        List<String> scrolls = new ArrayList<String>();
        boolean dustSword = false;
        for (Object item : items) {
            String id = String.valueOf(item.getClass().getMethod("getRegistryName").invoke(item));
            // The tab is fetched for every item but compared only for addon scrolls, each of which
            // must report naruto_jutsu_addon.jutsus.
            Object tab = item.getClass().getMethod("func_77640_w").invoke(item);
            if (id.startsWith("naruto_jutsu_addon:") && id.endsWith("_scroll")) {
                scrolls.add(id);
                assertEquals("naruto_jutsu_addon.jutsus", tab.getClass().getMethod("func_78013_b").invoke(tab));
            }
            // The OR keeps the flag true once the dust sword has been seen.
            dustSword |= id.equals("naruto_jutsu_addon:dust_sword");
        }
        // One scroll is expected per teaching entry counted in the install log.
        assertEquals(72, scrolls.size());
        assertTrue(dustSword);
        Object entities = Boot.field("net.minecraftforge.fml.common.registry.ForgeRegistries", "ENTITIES");
        // Counts only entity keys in the addon namespace.
        long ours = ((Collection<?>) entities.getClass().getMethod("getKeys").invoke(entities)).stream()
                .filter(k -> k.toString().startsWith("naruto_jutsu_addon:")).count();
        assertEquals(43, ours);
    }

    @Test
    void scrollsTeachOnTheirHostItemAndACastFollows() {
        // Three lessons put katon, ninjutsu and senjutsu in slots 1 to 3 after the used-up scroll
        // slot 0, and flame_whip is then cast from katon at a ninja 4 blocks ahead.
        List<String> out = Boot.run(learn("flame_whip") + learn("insect_prison") + learn("sannin_ascension")
                + "hold 0\nitem\nhold 1\nitem\nhold 2\nitem\nhold 3\nitem\nhold 1\njutsu flame_whip\n"
                + "spawn narutomod:rogue_ninja 0.5 64 4\nuse 20\ntick 10\n", "--server");
        List<String> items = Boot.lines(out, "item");
        assertEquals("nothing", items.get(0), "the scrolls are used up");
        // Each host stack must start with this owner tag and hold a cooldown key for its learned
        // index: 11 for flame_whip, 13 as the first appended ninjutsu slot, and 6 as the first
        // appended senjutsu slot.
        String owner = "OwnerIdKeyMost:-6909022914081637992L";
        assertTrue(items.get(1).startsWith("1xnarutomod:katon {" + owner) && items.get(1).contains("JutsuCDMapKey11:0L"), items.get(1));
        assertTrue(items.get(2).startsWith("1xnarutomod:ninjutsu {" + owner) && items.get(2).contains("JutsuCDMapKey13:0L"), items.get(2));
        assertTrue(items.get(3).startsWith("1xnarutomod:senjutsu {" + owner) && items.get(3).contains("JutsuCDMapKey6:0L"), items.get(3));
        // Exactly one advancement line is expected, although three jutsus were learned.
        assertEquals(List.of("Player narutomod:learned_1st_jutsu"), Boot.lines(out, "advancement"));
        assertTrue(Boot.has(out, "spawned", "flame_whip"), String.join("\n", out));
        assertTrue(Boot.has(out, "hurt", "rogue_ninja"));
    }

    @Test
    void theButtonTeachesNothingWithoutTheScrollInHand() {
        // After the scroll is used, the hotbar moves to slot 5 before button 0, so the scroll is
        // not in hand; it must remain in slot 0 with no advancement.
        List<String> out = Boot.run("give naruto_jutsu_addon:flame_whip_scroll\nuse\nhold 5\nbutton 0\nhold 0\nitem\n", "--server");
        assertTrue(Boot.lines(out, "advancement").isEmpty());
        assertTrue(item(out).startsWith("1xnaruto_jutsu_addon:flame_whip_scroll"));
    }

    @Test
    void savedStacksKeepTheirDataOnTheSameNames() {
        // A yoton stack saved under the retired layout 16: its chain data moves onto Adamantine Trap.
        String retired = "give narutomod:yoton 1 {NarutoJutsuAddonJutsuLayoutVersion:16,JutsuExperienceMapKey:[I;1,0,0,0,0,7,8,9],"
                + "JutsuIndexKey:6,JutsuCDMapKey6:5L}\n" + learn("chain_lance") + "hold 0\nitem\n";
        // Old index 7's experience of 9 ends at index 5, the selection moves from 6 to 5 and its
        // 5L cooldown follows it. The values 7 and 8 do not reappear, and learning chain_lance
        // adds a zero cooldown at 9.
        String yoton = item(Boot.run(retired, "--server"));
        assertTrue(yoton.contains("JutsuExperienceMapKey:[I;1,0,0,0,0,9,0,0,0,0,0],JutsuIndexKey:5"), yoton);
        assertTrue(yoton.contains("JutsuCDMapKey5:5L") && yoton.contains("JutsuCDMapKey9:0L"), yoton);
        // A current suiton stack is left as it is across player ticks.
        String current = "{JutsuIndexKey:14,JutsuExperienceMapKey:[I;0,0,0,0,0,0,0,0,0,0,3,4,0,5,6],NarutoJutsuAddonJutsuLayoutVersion:19,"
                + "\"naruto_jutsu_addon:layout_names\":" + SUITON_NAMES + ",JutsuCDMapKey11:0L,JutsuCDMapKey13:0L,JutsuCDMapKey14:0L}";
        // Three ticks must leave every tag as given.
        String suiton = item(Boot.run("give narutomod:suiton 1 " + current + "\ntick 3\nitem\n", "--server"));
        // The closing brace is cut off, so tags added after the given ones still pass the prefix
        // check.
        assertTrue(suiton.startsWith("1xnarutomod:suiton " + current.substring(0, current.length() - 1)), suiton);
        // Learned suiton jutsus keep their selection and stay learned across ticks.
        List<String> out = Boot.run(learn("water_shield") + learn("mizu_bunshin") + "hold 1\njutsu water_shield\ntick 5\nitem\n", "--server");
        assertTrue(item(out).contains("JutsuIndexKey:14") && item(out).contains("JutsuCDMapKey13:0L")
                && item(out).contains("JutsuCDMapKey14:0L"), item(out));
    }

    @Test
    void ownedStacksAreBroughtToTheCurrentLayoutWhenThePlayerLogsIn() {
        // This is the same retired yoton data, now owned; relogging without learning anything must
        // migrate it to layout 19 with the same remap.
        String owned = "{NarutoJutsuAddonJutsuLayoutVersion:16,JutsuExperienceMapKey:[I;1,0,0,0,0,7,8,9],JutsuIndexKey:6,JutsuCDMapKey6:5L,"
                + "OwnerIdKeyMost:-6909022914081637992L,OwnerIdKeyLeast:-7671050350034531055L}";
        String yoton = item(Boot.run("give narutomod:yoton 1 " + owned + "\nrelog\nitem\n", "--server"));
        assertTrue(yoton.contains("NarutoJutsuAddonJutsuLayoutVersion:19,JutsuExperienceMapKey:[I;1,0,0,0,0,9,0,0,0,0,0],JutsuIndexKey:5"), yoton);
        assertTrue(yoton.contains("JutsuCDMapKey5:5L"), yoton);
    }

    @Test
    void languageFilesCarryEveryEnabledJutsuAndAreLoadedOnBothSides() throws IOException {
        // Loads the bundled en_us catalog as UTF-8 properties, and try-with-resources closes the
        // stream.
        Properties lang = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("assets/naruto_jutsu_addon/lang/en_us.lang")) {
            lang.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        for (AddonJutsuDefinition definition : AddonJutsuDefinition.values()) {
            // Disabled definitions are skipped; each enabled one needs both its name key and its
            // scroll's item name key, and the failure message is its id.
            if (!definition.enabled) continue;
            assertTrue(lang.containsKey(definition.translationKey()), definition.id);
            assertTrue(lang.containsKey("item.naruto_jutsu_addon." + definition.scrollId() + ".name"), definition.id);
        }
        List<String> out = Boot.run("");
        assertTrue(Boot.has(out, "log", "Installed NarutoMod legacy jutsu translations"));
        assertTrue(Boot.has(out, "log", "Loaded addon language catalog 'en_us'"), String.join("\n", out));
    }

    @Test
    void universalCoreAppendsNothingAndKeepsTheDustSword() {
        // With host version 0.3.1 nothing is appended, so selecting flame_whip and giving its
        // scroll both fail, while the dust sword is still given.
        List<String> out = Boot.run("give narutomod:katon\njutsu flame_whip\ngive naruto_jutsu_addon:flame_whip_scroll\n"
                + "give naruto_jutsu_addon:dust_sword\n", "--narutomod-version", "0.3.1");
        assertFalse(Boot.has(out, "log", "Appended"));
        assertTrue(Boot.has(out, "error", "jutsu: flame_whip is not on"));
        assertTrue(Boot.has(out, "error", "give: no item naruto_jutsu_addon:flame_whip_scroll"));
        assertTrue(Boot.has(out, "give", "naruto_jutsu_addon:dust_sword"));
    }
}
