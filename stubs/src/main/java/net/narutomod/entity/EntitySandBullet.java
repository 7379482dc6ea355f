// Stand-in for net.narutomod.entity.EntitySandBullet: a coloured sand bullet shot along its shooter's look
// that strikes the first thing it meets.
package net.narutomod.entity;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.narutomod.item.ItemJutsu;

public class EntitySandBullet {
    public static class EC extends EntityShot {
        private static final DataParameter<Integer> COLOR = EntityDataManager.func_187226_a(EC.class, DataSerializers.field_187192_b);

        public EC(World world) {
            super(world, 0.5F, 0.5F);
        }

        public EC(EntityLivingBase shooter, int color) {
            super(shooter, 0.5F, 0.5F);
            this.field_70180_af.func_187227_b(COLOR, Integer.valueOf(color));
            this.shootAlongLook(shooter, 1.5F);
        }

        @Override
        protected void func_70088_a() {
            super.func_70088_a();
            this.field_70180_af.func_187214_a(COLOR, Integer.valueOf(0xFFFFFFFF));
        }

        @Override
        void hit(RayTraceResult result) {
            if (result.field_72308_g instanceof EntityLivingBase) {
                result.field_72308_g.func_70097_a(ItemJutsu.causeJutsuDamage(this, shootingEntity).func_76349_b(), 6.0F * getEntityScale());
            }
        }
    }
}
