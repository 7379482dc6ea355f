/*
 * Checks the coremod patch of ProcedurePowerIncreaseOnKeyPressed. After key presses through the
 * console, it calls the patched procedure directly in the game's loader with a dependency map that
 * records which classes read it. This tells an early return in SwordSkillSelectionHooks apart from
 * a run through the procedure's own body.
 */
package com.dalnevo.jutsus.core;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dalnevo.jutsus.Boot;

import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraftforge.fml.standin.Launcher;

import org.junit.jupiter.api.Test;

class SwordSkillTransformerTest {
    private static final String PROCEDURE = "net.narutomod.procedure.ProcedurePowerIncreaseOnKeyPressed";
    private static final String HOOKS = "com.dalnevo.jutsus.core.sword.SwordSkillSelectionHooks";

    /** The coremod from the manifest patches the host's switch: a held sword returns early, other items still switch. */
    @Test
    void heldSwordSkipsTheNativeJutsuSwitch() throws Exception {
        List<String> out = Boot.run("give narutomod:katon\nkey key.mcreator.powerincrease\ngive narutomod:kiba_blades\n"
                + "key key.mcreator.powerincrease\ntick\n");
        assertTrue(Boot.has(out, "log", "Applied sword-selection hook to " + PROCEDURE), String.join("\n", out));
        assertTrue(Boot.has(out, "actionbar", "flame_burst"));
        assertTrue(Boot.has(out, "actionbar", "Sword skill: Kiba Lightning Fangs"));

        // The patched class exists only in the game's own loader, so every reflective lookup below
        // goes through lastLoader.
        LaunchClassLoader loader = Launcher.lastLoader();
        Object minecraft = loader.loadClass("net.minecraft.client.Minecraft").getMethod("func_71410_x").invoke(null);
        Object player = minecraft.getClass().getField("field_71439_g").get(minecraft);
        Object inventory = player.getClass().getField("field_71071_by").get(player);
        Method procedure = loader.loadClass(PROCEDURE).getMethod("executeProcedure", Map.class);
        List<String> readers = new ArrayList<String>();
        Map<String, Object> dependencies = new HashMap<String, Object>() {
            @Override
            public Object get(Object key) {
                // Stack element 0 is this get itself, so element 1 is its caller; readers thus
                // records the class of each piece of code that asks for a dependency.
                readers.add(new Throwable().getStackTrace()[1].getClassName());
                return super.get(key);
            }
        };
        dependencies.put("entity", player);
        procedure.invoke(null, dependencies);
        // readers shows the early return: the hooks read the map, and the procedure's own body
        // never does.
        assertTrue(readers.contains(HOOKS) && !readers.contains(PROCEDURE), readers.toString());
        readers.clear();
        // Once field_70461_c of the inventory is set to 0, the procedure must read the map itself
        // after the hooks.
        inventory.getClass().getField("field_70461_c").set(inventory, 0);
        procedure.invoke(null, dependencies);
        assertTrue(readers.contains(HOOKS) && readers.contains(PROCEDURE), readers.toString());
    }
}
