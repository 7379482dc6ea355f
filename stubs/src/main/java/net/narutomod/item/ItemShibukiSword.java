// Stand-in for net.narutomod.item.ItemShibukiSword: the explosive-tag sword (narutomod:shibuki_sword), a plain diamond-grade sword.
package net.narutomod.item;

import net.minecraft.item.Item;
import net.minecraft.item.ItemSword;

public class ItemShibukiSword {
    public static final Item block = new ItemSword(Item.ToolMaterial.DIAMOND).func_77655_b("shibuki_sword").setRegistryName("narutomod", "shibuki_sword");
}
