// Stand-in for net.minecraftforge.fml.common.Loader: the list of loaded mods.
package net.minecraftforge.fml.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Loader {
    private static final Loader INSTANCE = new Loader();
    private final Map<String, ModContainer> mods = new LinkedHashMap<String, ModContainer>();

    public static Loader instance() {
        return INSTANCE;
    }

    public Map<String, ModContainer> getIndexedModList() {
        return Collections.unmodifiableMap(mods);
    }

    /** Host plumbing: the launcher puts each loaded mod here. */
    public void addMod(ModContainer container) {
        mods.put(container.getModId(), container);
    }
}
