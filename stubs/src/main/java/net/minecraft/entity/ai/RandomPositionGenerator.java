// Stand-in for net.minecraft.entity.ai.RandomPositionGenerator: picks a walkable point away from a danger.
package net.minecraft.entity.ai;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityCreature;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;

public class RandomPositionGenerator {
    private RandomPositionGenerator() {}

    /** A point up to xz blocks away on the far side from the given position, or null. */
    @Nullable
    public static Vec3d func_75461_b(EntityCreature entity, int xz, int y, Vec3d awayFrom) {
        Vec3d away = entity.func_174791_d().func_178788_d(awayFrom);
        Vec3d flat = new Vec3d(away.field_72450_a, 0.0D, away.field_72449_c);
        Random rand = entity.func_70681_au();
        if (flat.func_189985_c() < 1.0E-6D) flat = new Vec3d(rand.nextDouble() - 0.5D, 0.0D, rand.nextDouble() - 0.5D);
        flat = flat.func_72432_b();
        for (int i = 0; i < 10; ++i) {
            double distance = xz * (0.5D + rand.nextDouble() * 0.5D);
            double spread = (rand.nextDouble() - 0.5D) * 0.8D;
            Vec3d dir = flat.func_178785_b((float) spread);
            BlockPos pos = new BlockPos(entity.field_70165_t + dir.field_72450_a * distance, entity.field_70163_u,
                    entity.field_70161_v + dir.field_72449_c * distance);
            // This stub ignores y and tests only the block at the mob's own height, while the real
            // generator varies height and weighs path cost and home range.
            if (entity.field_70170_p.func_180495_p(pos).func_185904_a().func_76230_c()) continue;
            return new Vec3d(pos.func_177958_n() + 0.5D, pos.func_177956_o(), pos.func_177952_p() + 0.5D);
        }
        return null;
    }
}
