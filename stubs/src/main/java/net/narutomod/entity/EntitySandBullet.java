// Stand-in for net.narutomod.entity.EntitySandBullet: a coloured sand bullet shot along its shooter's look
// that strikes the first thing it meets.
package net.narutomod.entity;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.narutomod.item.ItemJutsu;

public class EntitySandBullet {
    public static class EC extends EntityScalableProjectile.Base {
        private static final DataParameter<Integer> COLOR = EntityDataManager.func_187226_a(EC.class, DataSerializers.field_187192_b);

        public EC(World world) {
            super(world);
        }

        public EC(EntityLivingBase shooter, int color) {
            super(shooter);
            this.field_70180_af.func_187227_b(COLOR, Integer.valueOf(color));
            Vec3d look = shooter.func_70040_Z();
            this.func_70186_c(look.field_72450_a, look.field_72448_b, look.field_72449_c, 1.5F, 0.0F);
        }

        @Override
        protected void func_70088_a() {
            super.func_70088_a();
            this.field_70180_af.func_187214_a(COLOR, Integer.valueOf(0xFFFFFFFF));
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
                result.field_72308_g.func_70097_a(ItemJutsu.causeJutsuDamage(this, shootingEntity).func_76349_b(), 6.0F * getEntityScale());
            }
            this.func_70106_y();
        }
    }
}
