// Stand-in for net.narutomod.entity.EntityCrystalThorns: crystal spikes that grow out of the ground to a
// length and cut each living thing they grow into once.
package net.narutomod.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;
import net.narutomod.item.ItemJutsu;

public class EntityCrystalThorns {
    public static class EntityCrystalSpike extends EntitySpike.Base {
        private static final int GROW_TICKS = 5;
        private final Set<EntityLivingBase> hit = new HashSet<EntityLivingBase>();
        private float length = 1.0F;

        public EntityCrystalSpike(World world) {
            super(world);
            this.setColor(0xC0E0FFFF);
        }

        public EntityCrystalSpike(EntityLivingBase user, float length) {
            this(user.field_70170_p);
            this.shootingEntity = user;
            this.length = length;
        }

        @Override
        public void func_70071_h_() {
            super.func_70071_h_();
            if (field_70128_L || field_70170_p.field_72995_K || ticksAlive > GROW_TICKS) return;
            this.setEntityScale(length * ticksAlive / GROW_TICKS);
            for (EntityLivingBase target : field_70170_p.func_72872_a(EntityLivingBase.class, func_174813_aQ())) {
                if (target != shootingEntity && hit.add(target)) {
                    target.func_70097_a(ItemJutsu.causeJutsuDamage(this, shootingEntity), length);
                }
            }
        }
    }
}
