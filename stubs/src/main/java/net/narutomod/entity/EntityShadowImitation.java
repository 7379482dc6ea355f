// Stand-in for net.narutomod.entity.EntityShadowImitation: a user's shadow stretched onto a target that holds
// the target where it was caught, paid for with the user's chakra each second.
package net.narutomod.entity;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.world.World;
import net.narutomod.Chakra;

public class EntityShadowImitation {
    public static class EC extends Entity {
        private static final DataParameter<Integer> USER_ID = EntityDataManager.func_187226_a(EC.class, DataSerializers.field_187192_b);
        private static final DataParameter<Integer> TARGET_ID = EntityDataManager.func_187226_a(EC.class, DataSerializers.field_187192_b);
        private double chakraUsage;
        private double holdX;
        private double holdY;
        private double holdZ;

        public EC(World world) {
            super(world);
            this.func_70105_a(0.1F, 0.1F);
        }

        public EC(EntityLivingBase user, EntityLivingBase target, double chakraUsage) {
            this(user.field_70170_p);
            this.field_70180_af.func_187227_b(USER_ID, Integer.valueOf(user.func_145782_y()));
            this.field_70180_af.func_187227_b(TARGET_ID, Integer.valueOf(target.func_145782_y()));
            this.chakraUsage = chakraUsage;
            this.holdX = target.field_70165_t;
            this.holdY = target.field_70163_u;
            this.holdZ = target.field_70161_v;
            this.func_70107_b(holdX, holdY, holdZ);
        }

        @Override
        protected void func_70088_a() {
            this.field_70180_af.func_187214_a(USER_ID, Integer.valueOf(-1));
            this.field_70180_af.func_187214_a(TARGET_ID, Integer.valueOf(-1));
        }

        private EntityLivingBase getUser() {
            return living(USER_ID);
        }

        private EntityLivingBase getTarget() {
            return living(TARGET_ID);
        }

        private EntityLivingBase living(DataParameter<Integer> key) {
            Entity entity = field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(key).intValue());
            return entity instanceof EntityLivingBase ? (EntityLivingBase) entity : null;
        }

        @Override
        public void func_70071_h_() {
            super.func_70071_h_();
            if (field_70170_p.field_72995_K) return;
            EntityLivingBase user = getUser();
            EntityLivingBase target = getTarget();
            if (user == null || target == null || !user.func_70089_S() || !target.func_70089_S()
                    || (field_70173_aa % 20 == 0 && !Chakra.pathway(user).consume(chakraUsage))) {
                this.func_70106_y();
                return;
            }
            target.field_70159_w = 0.0D;
            target.field_70181_x = 0.0D;
            target.field_70179_y = 0.0D;
            target.func_70634_a(holdX, holdY, holdZ);
        }

        @Override
        protected void func_70037_a(NBTTagCompound compound) {
            this.chakraUsage = compound.func_74769_h("ChakraUsage");
            this.holdX = compound.func_74769_h("HoldX");
            this.holdY = compound.func_74769_h("HoldY");
            this.holdZ = compound.func_74769_h("HoldZ");
        }

        @Override
        protected void func_70014_b(NBTTagCompound compound) {
            compound.func_74780_a("ChakraUsage", chakraUsage);
            compound.func_74780_a("HoldX", holdX);
            compound.func_74780_a("HoldY", holdY);
            compound.func_74780_a("HoldZ", holdZ);
        }
    }
}
