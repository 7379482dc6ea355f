// Stand-in for net.narutomod.item.ItemNuibariSword: the long sewing needle sword (narutomod:nuibari_sword), a plain diamond-grade sword.
package net.narutomod.item;

import net.minecraft.item.Item;
import net.minecraft.item.ItemSword;

public class ItemNuibariSword {
    public static final Item block = new ItemSword(Item.ToolMaterial.DIAMOND).func_77655_b("nuibari_sword").setRegistryName("narutomod", "nuibari_sword");
}
