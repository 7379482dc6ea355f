// Stand-in for net.narutomod.entity.EntitySweep: the short-lived arc of a blade sweep, sized by its scale.
package net.narutomod.entity;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntitySweep {
    public static class Base extends Entity {
        private static final int LIFETIME = 6;
        public float rotationRoll;

        public Base(World world) {
            super(world);
        }

        public Base(EntityLivingBase owner, int color, float scale) {
            this(owner.field_70170_p);
            this.func_70105_a(scale, 0.1F);
            this.func_70012_b(owner.field_70165_t, owner.field_70163_u + owner.func_70047_e(), owner.field_70161_v, owner.field_70177_z, owner.field_70125_A);
        }

        @Override
        protected void func_70088_a() {
        }

        @Override
        public void func_70071_h_() {
            super.func_70071_h_();
            if (!field_70170_p.field_72995_K && field_70173_aa > LIFETIME) this.func_70106_y();
        }

        @Override
        protected void func_70037_a(NBTTagCompound compound) {
        }

        @Override
        protected void func_70014_b(NBTTagCompound compound) {
        }
    }
}
