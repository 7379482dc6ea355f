// Stand-in for net.minecraft.entity.projectile.ProjectileHelper: the shared flight step of projectiles:
// the first block or entity met along this tick's motion.
package net.minecraft.entity.projectile;

import java.util.Random;

import javax.annotation.Nullable;

import com.google.common.base.Predicate;

import net.minecraft.entity.Entity;
import net.minecraft.entity.IProjectile;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public final class ProjectileHelper {
    private ProjectileHelper() {}

    /** Sets a projectile's motion and facing along a direction, with a little spread. */
    static void aim(Entity projectile, Random rand, double x, double y, double z, float velocity, float inaccuracy) {
        double length = MathHelper.func_76133_a(x * x + y * y + z * z);
        x = x / length + rand.nextGaussian() * 0.0075D * inaccuracy;
        y = y / length + rand.nextGaussian() * 0.0075D * inaccuracy;
        z = z / length + rand.nextGaussian() * 0.0075D * inaccuracy;
        projectile.field_70159_w = x * velocity;
        projectile.field_70181_x = y * velocity;
        projectile.field_70179_y = z * velocity;
        projectile.field_70177_z = (float) (MathHelper.func_181159_b(x, z) * (180D / Math.PI));
        // The game's arrow also copies these angles into prevRotationYaw and prevRotationPitch;
        // here those stay unchanged.
        projectile.field_70125_A = (float) (MathHelper.func_181159_b(y, Math.sqrt(x * x + z * z)) * (180D / Math.PI));
    }

    /** Shoots along a shooter's look (pitch and yaw in degrees), adding the shooter's motion. */
    static void shootFrom(IProjectile projectile, Entity shooter, float pitch, float yaw, float pitchOffset, float velocity, float inaccuracy) {
        float x = -MathHelper.func_76126_a(yaw * 0.017453292F) * MathHelper.func_76134_b(pitch * 0.017453292F);
        float y = -MathHelper.func_76126_a((pitch + pitchOffset) * 0.017453292F);
        float z = MathHelper.func_76134_b(yaw * 0.017453292F) * MathHelper.func_76134_b(pitch * 0.017453292F);
        projectile.func_70186_c(x, y, z, velocity, inaccuracy);
        Entity entity = (Entity) projectile;
        entity.field_70159_w += shooter.field_70159_w;
        entity.field_70179_y += shooter.field_70179_y;
        if (!shooter.field_70122_E) entity.field_70181_x += shooter.field_70181_x;
    }

    @Nullable
    public static RayTraceResult func_188802_a(Entity projectile, boolean includeEntities, boolean ignoreExcluded, @Nullable Entity excluded) {
        Vec3d start = new Vec3d(projectile.field_70165_t, projectile.field_70163_u, projectile.field_70161_v);
        Vec3d end = start.func_72441_c(projectile.field_70159_w, projectile.field_70181_x, projectile.field_70179_y);
        RayTraceResult result = projectile.field_70170_p.func_147447_a(start, end, false, true, false);
        if (result != null) end = result.field_72307_f;
        if (includeEntities) {
            RayTraceResult hit = nearestEntityAlong(projectile.field_70170_p, projectile, start, end, 0.3D,
                    e -> e.func_70067_L() && !(ignoreExcluded && e == excluded));
            if (hit != null) result = hit;
        }
        return result;
    }

    /**
     * Host plumbing: the nearest entity other than except, accepted by the filter, whose box grown by grow the
     * segment from start to end crosses (or holds start), or null.
     */
    @Nullable
    public static RayTraceResult nearestEntityAlong(World world, @Nullable Entity except, Vec3d start, Vec3d end, double grow,
            Predicate<? super Entity> accept) {
        Entity best = null;
        Vec3d bestHit = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity other : world.func_72839_b(except, new AxisAlignedBB(start, end).func_186662_g(grow + 1.0D))) {
            if (!accept.apply(other)) continue;
            AxisAlignedBB box = other.func_174813_aQ().func_186662_g(grow);
            Vec3d hit = start;
            if (!box.func_72318_a(start)) {
                RayTraceResult intercept = box.func_72327_a(start, end);
                if (intercept == null) continue;
                hit = intercept.field_72307_f;
            }
            double distance = start.func_72436_e(hit);
            if (distance < bestDistance) {
                best = other;
                bestHit = hit;
                bestDistance = distance;
            }
        }
        return best == null ? null : new RayTraceResult(best, bestHit);
    }
}
