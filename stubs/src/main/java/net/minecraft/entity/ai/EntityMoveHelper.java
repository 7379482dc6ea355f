// Stand-in for net.minecraft.entity.ai.EntityMoveHelper: walks a mob straight toward a point.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;
import net.minecraft.util.math.MathHelper;

public class EntityMoveHelper {
    protected final EntityLiving entity;
    protected double posX;
    protected double posY;
    protected double posZ;
    protected double speed;
    private boolean updating;

    public EntityMoveHelper(EntityLiving entity) {
        this.entity = entity;
    }

    public void func_75642_a(double x, double y, double z, double speed) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.speed = speed;
        this.updating = true;
    }

    public void func_75641_c() {
        if (!updating) return;
        updating = false;
        double dx = posX - entity.field_70165_t;
        double dz = posZ - entity.field_70161_v;
        double dy = posY - entity.field_70163_u;
        if (dx * dx + dz * dz + dy * dy < 2.5E-7D) return;
        float yaw = (float) (MathHelper.func_181159_b(dz, dx) * (180D / Math.PI)) - 90.0F;
        entity.field_70177_z = EntityLookHelper.approach(entity.field_70177_z, yaw, 90.0F);
        // This stub uses the raw speed, while the real helper multiplies it by the entity's
        // movement-speed attribute.
        entity.field_70701_bs = (float) speed;
        if (dy > entity.field_70138_W && dx * dx + dz * dz < Math.max(1.0F, entity.field_70130_N)) {
            entity.func_70683_ar().func_75660_a();
        }
    }
}
