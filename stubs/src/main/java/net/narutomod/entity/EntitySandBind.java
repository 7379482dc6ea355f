// Stand-in for net.narutomod.entity.EntitySandBind: sand of a kind wrapped around a target by a caster; it
// holds the target where it was caught for ten seconds.
package net.narutomod.entity;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.narutomod.Particles;
import net.narutomod.item.ItemJiton;

public class EntitySandBind {
    public static class EC extends Entity {
        private static final int DURATION = 200;
        private EntityLivingBase caster;
        private EntityLivingBase target;
        private ItemJiton.Type type = ItemJiton.Type.SAND;
        private double holdX;
        private double holdY;
        private double holdZ;

        public EC(World world) {
            super(world);
            this.func_70105_a(1.0F, 2.0F);
        }

        public EC(EntityLivingBase caster, EntityLivingBase target, ItemJiton.Type type) {
            this(caster.field_70170_p);
            this.caster = caster;
            this.target = target;
            this.type = type;
            this.holdX = target.field_70165_t;
            this.holdY = target.field_70163_u;
            this.holdZ = target.field_70161_v;
            this.func_70107_b(holdX, holdY, holdZ);
        }

        @Override
        protected void func_70088_a() {
        }

        @Override
        public void func_70071_h_() {
            super.func_70071_h_();
            if (field_70170_p.field_72995_K) return;
            if (caster == null || target == null || !caster.func_70089_S() || !target.func_70089_S() || field_70173_aa > DURATION) {
                this.func_70106_y();
                return;
            }
            if (field_70173_aa == 1) {
                Particles.spawnParticle(field_70170_p, Particles.Types.SAND, target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.5D,
                        target.field_70161_v, 30, target.field_70130_N * 0.5D, target.field_70131_O * 0.5D, target.field_70130_N * 0.5D,
                        0.0D, 0.0D, 0.0D, type.getColor());
            }
            target.field_70159_w = 0.0D;
            target.field_70181_x = 0.0D;
            target.field_70179_y = 0.0D;
            target.func_70634_a(holdX, holdY, holdZ);
            this.func_70107_b(holdX, holdY, holdZ);
        }

        @Override
        protected void func_70037_a(NBTTagCompound compound) {
        }

        @Override
        protected void func_70014_b(NBTTagCompound compound) {
        }
    }
}
