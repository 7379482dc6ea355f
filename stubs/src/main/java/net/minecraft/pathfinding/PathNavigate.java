// Stand-in for net.minecraft.pathfinding.PathNavigate: a straight-line path to one point over the flat
// world; the mob jumps when it walks into a wall.
package net.minecraft.pathfinding;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public abstract class PathNavigate {
    protected final EntityLiving field_75515_a;
    protected final World field_75513_b;
    @Nullable
    private Vec3d target;
    private double speed;
    private int ticks;

    public PathNavigate(EntityLiving entity, World world) {
        this.field_75515_a = entity;
        this.field_75513_b = world;
    }

    public boolean func_75492_a(double x, double y, double z, double speed) {
        double range = field_75515_a.func_110148_a(net.minecraft.entity.SharedMonsterAttributes.field_111265_b).func_111126_e();
        // Refuses only targets beyond twice the follow range; the game searches a path and fails
        // without one.
        if (field_75515_a.func_70092_e(x, y, z) > range * range * 4) return false;
        this.target = new Vec3d(x, y, z);
        this.speed = speed;
        this.ticks = 0;
        return true;
    }

    public boolean func_75497_a(Entity entity, double speed) {
        return func_75492_a(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, speed);
    }

    public boolean func_75500_f() {
        return target == null;
    }

    public void func_75499_g() {
        this.target = null;
    }

    public void func_75501_e() {
        if (target == null) return;
        ++ticks;
        double dx = target.field_72450_a - field_75515_a.field_70165_t;
        double dz = target.field_72449_c - field_75515_a.field_70161_v;
        double reach = Math.max(0.5D, field_75515_a.field_70130_N / 2.0D + 0.25D);
        // Stops within reach or after 400 ticks; there are no path points.
        if (dx * dx + dz * dz < reach * reach || ticks > 400) {
            target = null;
            return;
        }
        field_75515_a.func_70605_aq().func_75642_a(target.field_72450_a, target.field_72448_b, target.field_72449_c, speed);
        if (field_75515_a.field_70123_F) field_75515_a.func_70683_ar().func_75660_a();
    }
}
