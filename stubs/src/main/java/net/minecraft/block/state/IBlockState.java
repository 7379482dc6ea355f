// Stand-in for net.minecraft.block.state.IBlockState: a block with its properties (here only the block).
package net.minecraft.block.state;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public interface IBlockState {
    Block func_177230_c();

    default Material func_185904_a() {
        return func_177230_c().func_149688_o(this);
    }

    /** Solid on top: something can stand on it. */
    default boolean func_185896_q() {
        return func_185904_a().func_76220_a();
    }

    default boolean func_185917_h() {
        return func_185904_a().func_76220_a();
    }

    default float func_185887_b(World world, BlockPos pos) {
        return func_177230_c().func_176195_g(this, world, pos);
    }

    @Nullable
    default AxisAlignedBB func_185890_d(World world, BlockPos pos) {
        return func_185904_a().func_76230_c() ? Block.field_185505_j : null;
    }
}
