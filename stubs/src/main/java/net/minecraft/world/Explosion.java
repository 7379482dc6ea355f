// Stand-in for net.minecraft.world.Explosion: hurts and pushes entities near a point; blocks are left standing.
package net.minecraft.world;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.Vec3d;

public class Explosion {
    private final World world;
    private final Entity exploder;
    private final double x;
    private final double y;
    private final double z;
    private final float size;

    public Explosion(World world, @Nullable Entity exploder, double x, double y, double z, float size, boolean flaming, boolean smoking) {
        this.world = world;
        this.exploder = exploder;
        this.x = x;
        this.y = y;
        this.z = z;
        this.size = size;
    }

    public void func_77278_a() {
        float reach = size * 2.0F;
        Vec3d center = new Vec3d(x, y, z);
        for (Entity entity : world.func_72839_b(exploder, new AxisAlignedBB(x - reach - 1, y - reach - 1, z - reach - 1,
                x + reach + 1, y + reach + 1, z + reach + 1))) {
            double distance = entity.func_70011_f(x, y, z) / reach;
            if (distance > 1.0D) continue;
            double dx = entity.field_70165_t - x;
            double dy = entity.field_70163_u + entity.func_70047_e() - y;
            double dz = entity.field_70161_v - z;
            double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (length == 0.0D) continue;
            // Exposure here is 0 or 1, from one ray to the middle of the body; the game uses the
            // share of sample points across the entity's box that the blast reaches.
            double impact = (1.0D - distance)
                    * (world.func_147447_a(center, entity.func_174791_d().func_72441_c(0, entity.field_70131_O / 2, 0), false, true, false) == null ? 1.0D : 0.0D);
            entity.func_70097_a(World.explosionSource(exploder), (float) ((int) ((impact * impact + impact) / 2.0D * 7.0D * reach + 1.0D)));
            entity.field_70159_w += dx / length * impact;
            entity.field_70181_x += dy / length * impact;
            entity.field_70179_y += dz / length * impact;
        }
    }
}
