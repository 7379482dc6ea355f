// Stand-in for net.minecraft.entity.ai.EntityLookHelper: turns a mob's head toward a point.
package net.minecraft.entity.ai;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.MathHelper;

public class EntityLookHelper {
    private final EntityLiving entity;
    private float deltaLookYaw;
    private float deltaLookPitch;
    private boolean isLooking;
    private double posX;
    private double posY;
    private double posZ;

    public EntityLookHelper(EntityLiving entity) {
        this.entity = entity;
    }

    public void func_75651_a(Entity target, float deltaYaw, float deltaPitch) {
        double eyes = target instanceof EntityLivingBase ? target.field_70163_u + target.func_70047_e()
                : (target.func_174813_aQ().field_72338_b + target.func_174813_aQ().field_72337_e) / 2.0D;
        func_75650_a(target.field_70165_t, eyes, target.field_70161_v, deltaYaw, deltaPitch);
    }

    public void func_75650_a(double x, double y, double z, float deltaYaw, float deltaPitch) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.deltaLookYaw = deltaYaw;
        this.deltaLookPitch = deltaPitch;
        this.isLooking = true;
    }

    /**
     * This stub never keeps the head yaw within 75 degrees of the body, while the real helper does
     * so whenever the mob has a path.
     */
    public void func_75649_a() {
        entity.field_70125_A = 0.0F;
        if (isLooking) {
            isLooking = false;
            double dx = posX - entity.field_70165_t;
            double dy = posY - (entity.field_70163_u + entity.func_70047_e());
            double dz = posZ - entity.field_70161_v;
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            float yaw = (float) (MathHelper.func_181159_b(dz, dx) * (180D / Math.PI)) - 90.0F;
            float pitch = (float) (-(MathHelper.func_181159_b(dy, horizontal) * (180D / Math.PI)));
            entity.field_70125_A = approach(entity.field_70125_A, pitch, deltaLookPitch);
            entity.field_70759_as = approach(entity.field_70759_as, yaw, deltaLookYaw);
        } else {
            entity.field_70759_as = approach(entity.field_70759_as, entity.field_70761_aq, 10.0F);
        }
    }

    /** Moves an angle toward a goal by at most step degrees. */
    public static float approach(float angle, float goal, float step) {
        float diff = MathHelper.func_76142_g(goal - angle);
        if (diff > step) diff = step;
        if (diff < -step) diff = -step;
        return angle + diff;
    }
}
