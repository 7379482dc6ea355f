// Stand-in for net.narutomod.entity.EntityIceSpear: an ice spear that pierces the first thing it meets and
// slows a living target; its Jutsu fires spears along the caster's look or from a point at a target.
package net.narutomod.entity;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.MobEffects;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.narutomod.item.ItemJutsu;

public class EntityIceSpear {
    public static class EC extends EntityShot {
        public EC(World world) {
            super(world, 0.3F, 0.3F);
        }

        public EC(EntityLivingBase shooter) {
            super(shooter, 0.3F, 0.3F);
        }

        @Override
        void hit(RayTraceResult result) {
            if (result.field_72308_g instanceof EntityLivingBase) {
                EntityLivingBase target = (EntityLivingBase) result.field_72308_g;
                if (target.func_70097_a(ItemJutsu.causeJutsuDamage(this, shootingEntity).func_76349_b(), 6.0F * getEntityScale())) {
                    target.func_70690_d(new PotionEffect(MobEffects.field_76421_d, 60, 1));
                }
            }
        }

        public static class Jutsu implements ItemJutsu.IJutsuCallback {
            @Override
            public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
                Vec3d from = caster.func_174824_e(1.0F).func_178787_e(caster.func_70040_Z());
                Vec3d to = from.func_178787_e(caster.func_70040_Z().func_186678_a(30.0D));
                for (int i = 0; i < Math.max(1, (int) power); ++i) {
                    this.createJutsu(caster.field_70170_p, caster, from.field_72450_a, from.field_72448_b, from.field_72449_c,
                            to.field_72450_a, to.field_72448_b, to.field_72449_c, 1.5F, 1.0F);
                }
                return true;
            }

            /** One spear from a point, shot at another. */
            public void createJutsu(World world, EntityLivingBase shooter, double fromX, double fromY, double fromZ,
                    double toX, double toY, double toZ, float speed, float inaccuracy) {
                EC spear = new EC(shooter);
                spear.func_70107_b(fromX, fromY, fromZ);
                spear.func_70186_c(toX - fromX, toY - fromY, toZ - fromZ, speed, inaccuracy);
                world.func_72838_d(spear);
            }
        }
    }
}
