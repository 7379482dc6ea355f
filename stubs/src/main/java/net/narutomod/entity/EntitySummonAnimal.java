// Stand-in for net.narutomod.entity.EntitySummonAnimal: an animal summoned by a ninja; it fights whoever its
// summoner is fighting.
package net.narutomod.entity;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackMelee;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.world.World;

public class EntitySummonAnimal {
    public abstract static class EntityCustom extends EntityCreature implements ISummon {
        private static final DataParameter<Integer> SUMMONER_ID = EntityDataManager.func_187226_a(EntityCustom.class, DataSerializers.field_187192_b);

        public EntityCustom(World world) {
            super(world);
        }

        /** Appears beside the summoner, facing the same way. */
        public EntityCustom(EntityLivingBase summoner) {
            this(summoner.field_70170_p);
            this.field_70180_af.func_187227_b(SUMMONER_ID, Integer.valueOf(summoner.func_145782_y()));
            this.func_70012_b(summoner.field_70165_t, summoner.field_70163_u, summoner.field_70161_v, summoner.field_70177_z, 0.0F);
        }

        @Override
        protected void func_70088_a() {
            super.func_70088_a();
            this.field_70180_af.func_187214_a(SUMMONER_ID, Integer.valueOf(-1));
        }

        @Override
        protected void func_110147_ax() {
            super.func_110147_ax();
            this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e);
        }

        @Override
        protected void func_184651_r() {
            this.field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
            this.field_70714_bg.func_75776_a(1, new EntityAIAttackMelee(this, 1.0D, true));
            this.field_70714_bg.func_75776_a(4, new EntityAILookIdle(this));
        }

        @Nullable
        @Override
        public EntityLivingBase getSummoner() {
            Entity entity = field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(SUMMONER_ID).intValue());
            return entity instanceof EntityLivingBase ? (EntityLivingBase) entity : null;
        }

        @Override
        public void func_70636_d() {
            EntityLivingBase summoner = getSummoner();
            if (!field_70170_p.field_72995_K && summoner != null && func_70638_az() == null) {
                EntityLivingBase foe = summoner instanceof EntityLiving ? ((EntityLiving) summoner).func_70638_az() : null;
                if (foe == null) foe = summoner.func_70643_av();
                if (foe != null && foe != this && foe.func_70089_S()) this.func_70624_b(foe);
            }
            super.func_70636_d();
        }
    }

    /** Something summoned, which knows who summoned it. */
    public interface ISummon {
        @Nullable
        EntityLivingBase getSummoner();
    }
}
