// Stand-in for net.minecraft.init.Blocks: the vanilla blocks the mod and the flat world use.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class Blocks {
    public static final Block field_150350_a = make("air", Material.field_151579_a, 0.0F);
    public static final Block field_150348_b = make("stone", Material.field_151576_e, 1.5F);
    public static final Block field_150346_d = make("dirt", Material.field_151578_c, 0.5F);
    public static final Block field_150357_h = make("bedrock", Material.field_151576_e, -1.0F);
    public static final Block field_150355_j = make("water", Material.field_151586_h, 100.0F);
    public static final Block field_150364_r = make("log", Material.field_151575_d, 2.0F);
    public static final Block field_150403_cj = make("packed_ice", Material.field_151598_x, 0.5F);

    /**
     * Each block is a plain Block with only a material and a hardness, so this water does not flow
     * and this packed ice is not slippery.
     */
    private static Block make(String name, Material material, float hardness) {
        Block block = new Block(material).func_149711_c(hardness);
        block.setRegistryName(new ResourceLocation("minecraft", name));
        ForgeRegistries.BLOCKS.register(block);
        return block;
    }
}
