// Stand-in for net.narutomod.entity.EntityChakraFlow: chakra flowing through its user's weapon; while it lasts
// the user's blows deal damageModifier more damage.
package net.narutomod.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.world.World;

public class EntityChakraFlow {
    public abstract static class Base extends Entity {
        private static final DataParameter<Integer> USER_ID = EntityDataManager.func_187226_a(Base.class, DataSerializers.field_187192_b);
        private static final UUID DAMAGE_BONUS = UUID.fromString("5b0e7c2a-3f55-4a8e-9d1c-6a0c2f9e4b71");
        protected double damageModifier;

        public Base(World world) {
            super(world);
            this.func_70105_a(0.1F, 0.1F);
        }

        public Base(EntityLivingBase user) {
            this(user.field_70170_p);
            this.field_70180_af.func_187227_b(USER_ID, Integer.valueOf(user.func_145782_y()));
            this.func_70107_b(user.field_70165_t, user.field_70163_u, user.field_70161_v);
        }

        @Override
        protected void func_70088_a() {
            this.field_70180_af.func_187214_a(USER_ID, Integer.valueOf(-1));
        }

        @Nullable
        protected EntityLivingBase getUser() {
            Entity entity = field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(USER_ID).intValue());
            return entity instanceof EntityLivingBase ? (EntityLivingBase) entity : null;
        }

        @Override
        public void func_70071_h_() {
            super.func_70071_h_();
            EntityLivingBase user = getUser();
            if (user == null || !user.func_70089_S()) {
                if (!field_70170_p.field_72995_K) this.func_70106_y();
                return;
            }
            this.func_70107_b(user.field_70165_t, user.field_70163_u, user.field_70161_v);
            IAttributeInstance damage = user.func_110148_a(SharedMonsterAttributes.field_111264_e);
            if (!field_70170_p.field_72995_K && damage != null && damage.func_111127_a(DAMAGE_BONUS) == null) {
                damage.func_111121_a(new AttributeModifier(DAMAGE_BONUS, "chakra flow", damageModifier, 0));
            }
        }

        @Override
        public void func_70106_y() {
            EntityLivingBase user = getUser();
            IAttributeInstance damage = user == null ? null : user.func_110148_a(SharedMonsterAttributes.field_111264_e);
            if (damage != null) damage.func_188479_b(DAMAGE_BONUS);
            super.func_70106_y();
        }

        @Override
        protected void func_70037_a(NBTTagCompound compound) {
        }

        @Override
        protected void func_70014_b(NBTTagCompound compound) {
        }
    }
}
