// Stand-in for net.narutomod.entity.EntityWaterStream: a stream of water poured from a point along its
// caster's look for a number of ticks, hurting and pushing what stands in it.
package net.narutomod.entity;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.narutomod.Particles;
import net.narutomod.item.ItemJutsu;

public class EntityWaterStream {
    public static class EC extends Entity {
        private EntityLivingBase shooter;
        private float power;
        private int lifetime;

        public EC(World world) {
            super(world);
            this.func_70105_a(0.5F, 0.5F);
        }

        EC(EntityLivingBase shooter, float power, int lifetime) {
            this(shooter.field_70170_p);
            this.shooter = shooter;
            this.power = power;
            this.lifetime = lifetime;
            Vec3d eyes = shooter.func_174824_e(1.0F);
            this.func_70012_b(eyes.field_72450_a, eyes.field_72448_b - 0.2D, eyes.field_72449_c, shooter.field_70177_z, shooter.field_70125_A);
        }

        @Override
        protected void func_70088_a() {
        }

        @Override
        public void func_70071_h_() {
            super.func_70071_h_();
            if (field_70170_p.field_72995_K) return;
            if (shooter == null || !shooter.func_70089_S() || field_70173_aa > lifetime) {
                this.func_70106_y();
                return;
            }
            this.field_70177_z = shooter.field_70177_z;
            this.field_70125_A = shooter.field_70125_A;
            Vec3d direction = shooter.func_70040_Z();
            Vec3d start = this.func_174791_d();
            Vec3d end = start.func_178787_e(direction.func_186678_a(3.0D * power));
            RayTraceResult block = field_70170_p.func_147447_a(start, end, false, true, false);
            if (block != null) end = block.field_72307_f;
            for (EntityLivingBase target : field_70170_p.func_72872_a(EntityLivingBase.class, new AxisAlignedBB(start, end).func_186662_g(1.0D))) {
                if (target == shooter || target.func_174813_aQ().func_186662_g(0.5D).func_72327_a(start, end) == null) continue;
                if (target.func_70097_a(ItemJutsu.causeJutsuDamage(this, shooter), power)) {
                    target.func_70024_g(direction.field_72450_a * 0.5D, direction.field_72448_b * 0.5D + 0.1D, direction.field_72449_c * 0.5D);
                }
            }
            Particles.spawnParticle(field_70170_p, Particles.Types.WATER_SPLASH, end.field_72450_a, end.field_72448_b, end.field_72449_c,
                    4, 0.3D, 0.3D, 0.3D, 0.0D, 0.0D, 0.0D);
        }

        @Override
        protected void func_70037_a(NBTTagCompound compound) {
            this.power = compound.func_74760_g("Power");
            this.lifetime = compound.func_74762_e("Lifetime");
        }

        @Override
        protected void func_70014_b(NBTTagCompound compound) {
            compound.func_74776_a("Power", power);
            compound.func_74768_a("Lifetime", lifetime);
        }

        public static class Jutsu implements ItemJutsu.IJutsuCallback {
            @Override
            public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
                return createJutsu(caster, power, 60) != null;
            }

            /** Starts a stream at the caster's mouth; null when the world refuses it. */
            public static EC createJutsu(EntityLivingBase caster, float power, int lifetime) {
                EC stream = new EC(caster, power, lifetime);
                return caster.field_70170_p.func_72838_d(stream) ? stream : null;
            }
        }
    }
}
