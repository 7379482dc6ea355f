// Stand-in for net.minecraft.entity.projectile.ProjectileHelper: the shared flight step of projectiles:
// the first block or entity met along this tick's motion.
package net.minecraft.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;

public final class ProjectileHelper {
    private ProjectileHelper() {}

    @Nullable
    public static RayTraceResult func_188802_a(Entity projectile, boolean includeEntities, boolean ignoreExcluded, @Nullable Entity excluded) {
        Vec3d start = new Vec3d(projectile.field_70165_t, projectile.field_70163_u, projectile.field_70161_v);
        Vec3d end = start.func_72441_c(projectile.field_70159_w, projectile.field_70181_x, projectile.field_70179_y);
        RayTraceResult result = projectile.field_70170_p.func_147447_a(start, end, false, true, false);
        if (result != null) end = result.field_72307_f;
        if (includeEntities) {
            Entity hit = null;
            double best = Double.MAX_VALUE;
            Vec3d hitVec = null;
            AxisAlignedBB sweep = projectile.func_174813_aQ().func_72321_a(projectile.field_70159_w, projectile.field_70181_x, projectile.field_70179_y).func_186662_g(1.0D);
            for (Entity e : projectile.field_70170_p.func_72839_b(projectile, sweep)) {
                if (!e.func_70067_L() || (ignoreExcluded && e == excluded)) continue;
                RayTraceResult r = e.func_174813_aQ().func_186662_g(0.3D).func_72327_a(start, end);
                if (r == null && e.func_174813_aQ().func_186662_g(0.3D).func_72318_a(start)) r = new RayTraceResult(e, start);
                if (r != null) {
                    double d = start.func_72436_e(r.field_72307_f);
                    if (d < best) {
                        best = d;
                        hit = e;
                        hitVec = r.field_72307_f;
                    }
                }
            }
            if (hit != null) result = new RayTraceResult(hit, hitVec);
        }
        return result;
    }
}
