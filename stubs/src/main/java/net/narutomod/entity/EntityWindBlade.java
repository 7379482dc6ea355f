// Stand-in for net.narutomod.entity.EntityWindBlade: a flat wind blade shot along its caster's look that
// cuts the first thing it meets.
package net.narutomod.entity;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.narutomod.item.ItemJutsu;

public class EntityWindBlade {
    public static class EC extends EntityScalableProjectile.Base {
        public EC(World world) {
            super(world);
            this.setOGSize(1.0F, 0.25F);
        }

        public EC(EntityLivingBase caster, float scale) {
            super(caster);
            this.setOGSize(1.0F, 0.25F);
            this.setEntityScale(scale);
            Vec3d look = caster.func_70040_Z();
            this.func_70186_c(look.field_72450_a, look.field_72448_b, look.field_72449_c, 1.0F, 0.0F);
        }

        @Override
        public void func_70071_h_() {
            super.func_70071_h_();
            if (!field_70170_p.field_72995_K && ticksInAir > 100) this.func_70106_y();
        }

        @Override
        protected void onImpact(RayTraceResult result) {
            if (field_70170_p.field_72995_K || (result.field_72308_g != null && result.field_72308_g == shootingEntity)) return;
            if (result.field_72308_g instanceof EntityLivingBase) {
                result.field_72308_g.func_70097_a(ItemJutsu.causeJutsuDamage(this, shootingEntity), 10.0F * getEntityScale());
            }
            this.func_70106_y();
        }
    }
}
