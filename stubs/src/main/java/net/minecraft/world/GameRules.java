// Stand-in for net.minecraft.world.GameRules: named boolean rules (all the vanilla ones default to true).
package net.minecraft.world;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    private final Map<String, Boolean> rules = new HashMap<String, Boolean>();

    public boolean func_82766_b(String name) {
        Boolean value = rules.get(name);
        return value == null || value.booleanValue();
    }

}
