// Stand-in for net.minecraft.util.math.BlockPos: the integer position of a block.
package net.minecraft.util.math;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.util.EnumFacing;

public class BlockPos extends Vec3i {
    public static final BlockPos field_177992_a = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(double x, double y, double z) {
        super((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public BlockPos(Entity entity) {
        this(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v);
    }

    public BlockPos(Vec3d vec) {
        this(vec.field_72450_a, vec.field_72448_b, vec.field_72449_c);
    }

    public BlockPos(Vec3i source) {
        this(source.func_177958_n(), source.func_177956_o(), source.func_177952_p());
    }

    public BlockPos func_177982_a(int x, int y, int z) {
        return x == 0 && y == 0 && z == 0 ? this : new BlockPos(func_177958_n() + x, func_177956_o() + y, func_177952_p() + z);
    }

    public BlockPos func_177984_a() {
        return func_177981_b(1);
    }

    public BlockPos func_177981_b(int n) {
        return func_177982_a(0, n, 0);
    }

    public BlockPos func_177977_b() {
        return func_177979_c(1);
    }

    public BlockPos func_177979_c(int n) {
        return func_177982_a(0, -n, 0);
    }

    public BlockPos func_185334_h() {
        // A new equal position on each call; Minecraft's returns this for an immutable position.
        return new BlockPos(func_177958_n(), func_177956_o(), func_177952_p());
    }

    /** Every position of the box between two corners, both included. */
    public static Iterable<BlockPos> func_177980_a(BlockPos from, BlockPos to) {
        List<BlockPos> list = new ArrayList<BlockPos>();
        // Built eagerly, with z varying fastest and x slowest; Minecraft's iterates lazily with x
        // fastest, then y, then z.
        for (int x = Math.min(from.func_177958_n(), to.func_177958_n()); x <= Math.max(from.func_177958_n(), to.func_177958_n()); ++x)
            for (int y = Math.min(from.func_177956_o(), to.func_177956_o()); y <= Math.max(from.func_177956_o(), to.func_177956_o()); ++y)
                for (int z = Math.min(from.func_177952_p(), to.func_177952_p()); z <= Math.max(from.func_177952_p(), to.func_177952_p()); ++z)
                    list.add(new BlockPos(x, y, z));
        return list;
    }

    public static Iterable<MutableBlockPos> func_177975_b(BlockPos from, BlockPos to) {
        List<MutableBlockPos> list = new ArrayList<MutableBlockPos>();
        // A separate position for each entry; Minecraft's reuses one mutable position moved in
        // place, so keeping entries there needs a copy.
        for (BlockPos pos : func_177980_a(from, to)) list.add(new MutableBlockPos(pos));
        return list;
    }

    /** A position meant to be moved in place; here nothing moves it, so it is a plain position. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos(BlockPos pos) {
            super(pos);
        }
    }
}
