// Stand-in for net.minecraft.creativetab.CreativeTabs: a creative inventory tab.
package net.minecraft.creativetab;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;

public abstract class CreativeTabs {
    public static final List<CreativeTabs> field_78032_a = new ArrayList<CreativeTabs>();

    private final String tabLabel;
    private String backgroundTexture = "items.png";

    public CreativeTabs(String label) {
        this.tabLabel = label;
        field_78032_a.add(this);
    }

    public String func_78013_b() {
        return tabLabel;
    }

    public CreativeTabs func_78025_a(String texture) {
        this.backgroundTexture = texture;
        return this;
    }

    public abstract ItemStack func_78016_d();

    /**
     * Always false in this stub; Forge gives true for the search tab.
     */
    public boolean hasSearchBar() {
        return false;
    }
}
