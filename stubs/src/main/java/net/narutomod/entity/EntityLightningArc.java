// Stand-in for net.narutomod.entity.EntityLightningArc: lightning arcs (an entity between two points for a
// few ticks, or a counted particle) and what a lightning strike does to a target.
package net.narutomod.entity;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.fml.standin.Host;
import net.narutomod.potion.PotionParalysis;

public class EntityLightningArc {
    /** An arc drawn from a point to another; one particle's worth, not an entity. */
    public static void spawnAsParticle(World world, double x, double y, double z, double length, double motionX, double motionY,
            double motionZ, int... args) {
        Host.countParticles(1);
    }

    /** Lightning hits the target; a living target that was hurt is paralysed for the given ticks. */
    public static boolean onStruck(Entity target, DamageSource source, float damage, int paralysisTicks) {
        boolean hit = target.func_70097_a(source, damage);
        if (hit && paralysisTicks > 0 && target instanceof EntityLivingBase) {
            ((EntityLivingBase) target).func_70690_d(new PotionEffect(PotionParalysis.potion, paralysisTicks, 0, false, false));
        }
        return hit;
    }

    public static class Base extends Entity {
        private int lifetime = 1;

        public Base(World world) {
            super(world);
            this.func_70105_a(0.1F, 0.1F);
        }

        public Base(World world, Vec3d from, Vec3d to, int color, int lifetime, float jitter, float thickness) {
            this(world);
            this.lifetime = lifetime;
            Vec3d d = to.func_178788_d(from);
            this.func_70107_b(from.field_72450_a, from.field_72448_b, from.field_72449_c);
            this.field_70177_z = (float) (Math.atan2(d.field_72450_a, d.field_72449_c) * 180.0D / Math.PI);
            this.field_70125_A = (float) (Math.atan2(d.field_72448_b, Math.sqrt(d.field_72450_a * d.field_72450_a + d.field_72449_c * d.field_72449_c)) * 180.0D / Math.PI);
        }

        @Override
        protected void func_70088_a() {
        }

        @Override
        public void func_70071_h_() {
            super.func_70071_h_();
            if (!field_70170_p.field_72995_K && field_70173_aa >= lifetime) this.func_70106_y();
        }

        @Override
        protected void func_70037_a(NBTTagCompound compound) {
            this.lifetime = compound.func_74762_e("Lifetime");
        }

        @Override
        protected void func_70014_b(NBTTagCompound compound) {
            compound.func_74768_a("Lifetime", lifetime);
        }
    }
}
