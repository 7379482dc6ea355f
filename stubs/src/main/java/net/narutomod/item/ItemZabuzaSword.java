// Stand-in for net.narutomod.item.ItemZabuzaSword: Zabuza's great cleaver (narutomod:zabuza_sword), a plain diamond-grade sword.
package net.narutomod.item;

import net.minecraft.item.Item;
import net.minecraft.item.ItemSword;

public class ItemZabuzaSword {
    public static final Item block = new ItemSword(Item.ToolMaterial.DIAMOND).func_77655_b("zabuza_sword").setRegistryName("narutomod", "zabuza_sword");
}
