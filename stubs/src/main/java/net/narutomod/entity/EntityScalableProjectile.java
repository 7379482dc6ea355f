// Stand-in for net.narutomod.entity.EntityScalableProjectile: a jutsu projectile of adjustable size owned by
// its shooter; it flies straight and calls onImpact (after ProjectileImpactEvent) on what it meets.
package net.narutomod.entity;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IProjectile;
import net.minecraft.entity.projectile.ProjectileHelper;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.narutomod.item.ItemJutsu;

public class EntityScalableProjectile {
    public abstract static class Base extends Entity implements IProjectile {
        private static final DataParameter<Float> SCALE = EntityDataManager.func_187226_a(Base.class, DataSerializers.field_187193_c);
        protected EntityLivingBase shootingEntity;
        /** Ticks since spawn. */
        protected int ticksAlive;
        /** Ticks spent moving. */
        protected int ticksInAir;
        private float ogWidth;
        private float ogHeight;

        public Base(World world) {
            super(world);
            this.setOGSize(0.5F, 0.5F);
        }

        /** Starts at the shooter's eyes, facing where it looks. */
        public Base(EntityLivingBase shooter) {
            this(shooter.field_70170_p);
            this.shootingEntity = shooter;
            this.func_70012_b(shooter.field_70165_t, shooter.field_70163_u + shooter.func_70047_e() - 0.1D, shooter.field_70161_v,
                    shooter.field_70177_z, shooter.field_70125_A);
        }

        @Override
        protected void func_70088_a() {
            this.field_70180_af.func_187214_a(SCALE, Float.valueOf(1.0F));
        }

        /** The size at scale 1. */
        protected void setOGSize(float width, float height) {
            this.ogWidth = width;
            this.ogHeight = height;
            this.func_70105_a(width * getEntityScale(), height * getEntityScale());
        }

        public float getEntityScale() {
            return this.field_70180_af.func_187225_a(SCALE).floatValue();
        }

        public void setEntityScale(float scale) {
            this.field_70180_af.func_187227_b(SCALE, Float.valueOf(scale));
        }

        @Override
        public void func_184206_a(DataParameter<?> key) {
            if (SCALE.equals(key)) this.func_70105_a(ogWidth * getEntityScale(), ogHeight * getEntityScale());
        }

        public int getTicksAlive() {
            return ticksAlive;
        }

        @Override
        public void func_70186_c(double x, double y, double z, float speed, float inaccuracy) {
            double length = MathHelper.func_76133_a(x * x + y * y + z * z);
            if (length < 1.0E-7D) return;
            x = x / length + field_70146_Z.nextGaussian() * 0.0075D * inaccuracy;
            y = y / length + field_70146_Z.nextGaussian() * 0.0075D * inaccuracy;
            z = z / length + field_70146_Z.nextGaussian() * 0.0075D * inaccuracy;
            this.field_70159_w = x * speed;
            this.field_70181_x = y * speed;
            this.field_70179_y = z * speed;
            this.updateInFlightRotations();
            this.field_70126_B = field_70177_z;
            this.field_70127_C = field_70125_A;
        }

        /** Shoots along the vector with no spread. */
        public void shootPrecise(double x, double y, double z, float speed) {
            this.func_70186_c(x, y, z, speed, 0.0F);
        }

        /** Turns yaw and pitch to the direction of motion. */
        public void updateInFlightRotations() {
            double horizontal = MathHelper.func_76133_a(field_70159_w * field_70159_w + field_70179_y * field_70179_y);
            if (horizontal < 1.0E-7D && Math.abs(field_70181_x) < 1.0E-7D) return;
            this.field_70177_z = (float) (MathHelper.func_181159_b(field_70159_w, field_70179_y) * (180D / Math.PI));
            this.field_70125_A = (float) (MathHelper.func_181159_b(field_70181_x, horizontal) * (180D / Math.PI));
        }

        protected void haltMotion() {
            this.field_70159_w = 0.0D;
            this.field_70181_x = 0.0D;
            this.field_70179_y = 0.0D;
        }

        @Override
        public void func_70071_h_() {
            super.func_70071_h_();
            ++ticksAlive;
            boolean moving = field_70159_w * field_70159_w + field_70181_x * field_70181_x + field_70179_y * field_70179_y > 1.0E-8D;
            if (moving) {
                ++ticksInAir;
                RayTraceResult result = ProjectileHelper.func_188802_a(this, true, true, shootingEntity);
                if (result != null) this.impact(result);
                if (field_70128_L) return;
                this.func_70107_b(field_70165_t + field_70159_w, field_70163_u + field_70181_x, field_70161_v + field_70179_y);
                this.updateInFlightRotations();
            }
            this.checkOnGround();
            if (!field_70128_L) this.renderParticles();
        }

        private void impact(RayTraceResult result) {
            if (!MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, result))) this.onImpact(result);
        }

        /** Touching a solid block counts as hitting it. */
        protected void checkOnGround() {
            this.field_70122_E = !field_70170_p.func_184144_a(null, func_174813_aQ()).isEmpty();
            if (field_70122_E && !field_70128_L) {
                BlockPos pos = new BlockPos(field_70165_t, field_70163_u, field_70161_v);
                this.impact(new RayTraceResult(func_174791_d(), EnumFacing.UP, pos));
            }
        }

        /** Visual trail of each tick; the base leaves none. */
        public void renderParticles() {
        }

        protected abstract void onImpact(RayTraceResult result);

        /** Jutsu damage to every living entity within radius of the box, except the shooter. */
        void damageAround(double radius, float amount) {
            for (EntityLivingBase target : field_70170_p.func_72872_a(EntityLivingBase.class, func_174813_aQ().func_186662_g(radius))) {
                if (target != shootingEntity) target.func_70097_a(ItemJutsu.causeJutsuDamage(this, shootingEntity), amount);
            }
        }

        @Override
        protected void func_70037_a(NBTTagCompound compound) {
            this.setEntityScale(compound.func_150297_b("EntityScale", 99) ? compound.func_74760_g("EntityScale") : 1.0F);
            this.ticksAlive = compound.func_74762_e("TicksAlive");
        }

        @Override
        protected void func_70014_b(NBTTagCompound compound) {
            compound.func_74776_a("EntityScale", getEntityScale());
            compound.func_74768_a("TicksAlive", ticksAlive);
        }
    }
}
