// Stand-in for net.narutomod.entity.EntityWaterDragon: the water dragon jutsu projectile; it forms 3 x power
// blocks above its caster, flies at its aim and hurts everything around the place it strikes.
package net.narutomod.entity;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class EntityWaterDragon {
    public static class EC extends EntityScalableProjectile.Base {
        public EC(World world) {
            super(world);
            this.setOGSize(1.0F, 1.0F);
        }

        public EC(EntityLivingBase caster, double x, double y, double z, float power) {
            super(caster);
            this.setOGSize(1.0F, 1.0F);
            this.setEntityScale(power);
            this.func_70107_b(caster.field_70165_t, caster.field_70163_u + 3.0D * power, caster.field_70161_v);
            this.func_70186_c(x, y, z, 0.95F, 0.0F);
        }

        @Override
        public void func_70071_h_() {
            super.func_70071_h_();
            if (!field_70170_p.field_72995_K && ticksInAir > 200) this.func_70106_y();
        }

        @Override
        protected void onImpact(RayTraceResult result) {
            if (field_70170_p.field_72995_K || (result.field_72308_g != null && result.field_72308_g == shootingEntity)) return;
            this.damageAround(1.0D + getEntityScale(), 10.0F * getEntityScale());
            this.func_70106_y();
        }
    }
}
