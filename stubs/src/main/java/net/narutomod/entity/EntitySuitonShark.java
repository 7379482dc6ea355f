// Stand-in for net.narutomod.entity.EntitySuitonShark: a water shark shot along its shooter's look that
// bursts on what it meets, hurting everything around.
package net.narutomod.entity;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public class EntitySuitonShark {
    public static class EC extends EntityScalableProjectile.Base {
        public EC(World world) {
            super(world);
            this.setOGSize(0.8F, 0.8F);
        }

        public EC(EntityLivingBase shooter, float scale) {
            super(shooter);
            this.setOGSize(0.8F, 0.8F);
            this.setEntityScale(scale);
            Vec3d look = shooter.func_70040_Z();
            this.func_70186_c(look.field_72450_a, look.field_72448_b, look.field_72449_c, 0.9F, 0.0F);
        }

        @Override
        public void func_70071_h_() {
            super.func_70071_h_();
            if (!field_70170_p.field_72995_K && ticksInAir > 100) this.func_70106_y();
        }

        @Override
        protected void onImpact(RayTraceResult result) {
            if (field_70170_p.field_72995_K || (result.field_72308_g != null && result.field_72308_g == shootingEntity)) return;
            this.damageAround(1.0D + getEntityScale(), 8.0F * getEntityScale());
            this.func_70106_y();
        }
    }
}
