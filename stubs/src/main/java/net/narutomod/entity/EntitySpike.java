// Stand-in for net.narutomod.entity.EntitySpike: a coloured spike that stands where it is put (or stops where
// it strikes) and crumbles after maxInGroundTime ticks.
package net.narutomod.entity;

import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class EntitySpike {
    public abstract static class Base extends EntityScalableProjectile.Base {
        private static final DataParameter<Integer> COLOR = EntityDataManager.func_187226_a(Base.class, DataSerializers.field_187192_b);
        /** Ticks a spike stands before it is removed. */
        protected int maxInGroundTime = 100;

        public Base(World world) {
            super(world);
            this.setOGSize(0.25F, 1.0F);
        }

        @Override
        protected void func_70088_a() {
            super.func_70088_a();
            this.field_70180_af.func_187214_a(COLOR, Integer.valueOf(0xFFFFFFFF));
        }

        protected void setColor(int color) {
            this.field_70180_af.func_187227_b(COLOR, Integer.valueOf(color));
        }

        @Override
        public void func_70071_h_() {
            super.func_70071_h_();
            if (!field_70170_p.field_72995_K && ticksAlive - ticksInAir > maxInGroundTime) this.func_70106_y();
        }

        /** A spike stands in the ground; touching it is no impact. */
        @Override
        protected void checkOnGround() {
        }

        @Override
        protected void onImpact(RayTraceResult result) {
            this.haltMotion();
        }
    }
}
