// Stand-in for net.narutomod.entity.EntityRasenshuriken: a thrown wind shuriken that, on what it meets, stops
// and keeps cutting everything around it for a while before it fades.
package net.narutomod.entity;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public class EntityRasenshuriken {
    public static class EC extends EntityScalableProjectile.Base {
        private static final int IMPACT_DURATION = 40;
        private int impactTicks;

        public EC(World world) {
            super(world);
            this.setOGSize(1.0F, 0.5F);
        }

        public EC(EntityLivingBase caster, float power) {
            super(caster);
            this.setOGSize(1.0F, 0.5F);
            this.setEntityScale(power);
            Vec3d look = caster.func_70040_Z();
            this.func_70186_c(look.field_72450_a, look.field_72448_b, look.field_72449_c, 1.0F, 0.0F);
        }

        /** Ticks since the impact began; 0 while it still flies. */
        public int getImpactTicks() {
            return impactTicks;
        }

        @Override
        public void func_70071_h_() {
            super.func_70071_h_();
            if (field_70128_L || field_70170_p.field_72995_K) return;
            if (impactTicks > 0) {
                this.haltMotion();
                this.doImpactDamage();
                if (++impactTicks > IMPACT_DURATION) this.func_70106_y();
            } else if (ticksInAir > 100) {
                this.func_70106_y();
            }
        }

        @Override
        protected void onImpact(RayTraceResult result) {
            if (impactTicks > 0 || (result.field_72308_g != null && result.field_72308_g == shootingEntity)) return;
            this.impactTicks = 1;
            this.haltMotion();
        }

        /** One tick of the impact: cuts everything within twice the scale. */
        protected void doImpactDamage() {
            this.damageAround(2.0D * getEntityScale(), 4.0F * getEntityScale());
        }

        @Override
        protected void func_70037_a(NBTTagCompound compound) {
            super.func_70037_a(compound);
            this.impactTicks = compound.func_74762_e("ImpactTicks");
        }

        @Override
        protected void func_70014_b(NBTTagCompound compound) {
            super.func_70014_b(compound);
            compound.func_74768_a("ImpactTicks", impactTicks);
        }
    }
}
