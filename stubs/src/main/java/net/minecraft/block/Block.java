// Stand-in for net.minecraft.block.Block: a block type with one state, a material and a hardness.
package net.minecraft.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class Block extends IForgeRegistryEntry.Impl<Block> {
    public static final AxisAlignedBB field_185505_j = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D);
    private static final List<Block> IDS = new ArrayList<Block>();

    protected final Material field_149764_J;
    private final IBlockState defaultState;
    private float hardness;
    private final int id;

    public Block(Material material) {
        this.field_149764_J = material;
        this.defaultState = () -> Block.this;
        // Ids follow construction order here, not the block registry as in Minecraft.
        this.id = IDS.size();
        IDS.add(this);
    }

    public Block func_149711_c(float value) {
        this.hardness = value;
        return this;
    }

    public Material func_149688_o(IBlockState state) {
        return field_149764_J;
    }

    public float func_176195_g(IBlockState state, World world, BlockPos pos) {
        return hardness;
    }

    public final IBlockState func_176223_P() {
        return defaultState;
    }

    public static int func_149682_b(Block block) {
        return block == null ? 0 : block.id;
    }

    /**
     * Only the block id here; Minecraft's state id adds the metadata shifted left by 12 bits.
     */
    public static int func_176210_f(IBlockState state) {
        return func_149682_b(state.func_177230_c());
    }

    @Override
    public String toString() {
        return getRegistryName() == null ? "block" : getRegistryName().toString();
    }
}
