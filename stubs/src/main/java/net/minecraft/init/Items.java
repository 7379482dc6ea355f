// Stand-in for net.minecraft.init.Items: the vanilla items the mod names.
package net.minecraft.init;

import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class Items {
    public static final Item field_190931_a = make("air");
    /**
     * Unlike the game's paper, this one has no creative tab.
     */
    public static final Item field_151121_aF = make("paper");

    private static Item make(String name) {
        Item item = new Item().func_77655_b(name);
        item.setRegistryName(new ResourceLocation("minecraft", name));
        ForgeRegistries.ITEMS.register(item);
        return item;
    }
}
