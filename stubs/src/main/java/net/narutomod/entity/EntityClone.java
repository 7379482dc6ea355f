// Stand-in for net.narutomod.entity.EntityClone: a clone of its summoner (place, facing and equipment) on its
// summoner's side that fights whoever hurts the summoner (or what it is set on), follows the summoner, and goes up
// in smoke when the summoner dies or it does.
package net.narutomod.entity;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackMelee;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.narutomod.Particles;

public class EntityClone {
    public abstract static class Base extends EntityCreature {
        private static final DataParameter<Integer> SUMMONER_ID = EntityDataManager.func_187226_a(Base.class, DataSerializers.field_187192_b);
        private EntityLivingBase summoner;

        public Base(World world) {
            super(world);
        }

        public Base(EntityLivingBase summoner) {
            this(summoner.field_70170_p);
            this.setSummoner(summoner);
            this.func_70012_b(summoner.field_70165_t, summoner.field_70163_u, summoner.field_70161_v, summoner.field_70177_z, summoner.field_70125_A);
            this.field_70759_as = summoner.field_70759_as;
            this.field_70761_aq = summoner.field_70761_aq;
            for (EntityEquipmentSlot slot : EntityEquipmentSlot.values()) {
                this.func_184201_a(slot, summoner.func_184582_a(slot).func_77946_l());
            }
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
            this.field_70715_bh.func_75776_a(1, new AIDefendSummoner(this));
        }

        /** The summoner, its team-mates and its other clones are on the clone's side. */
        @Override
        public boolean func_184191_r(Entity other) {
            EntityLivingBase owner = getSummoner();
            return other == owner || super.func_184191_r(other) || (owner != null && other != owner
                    && (owner.func_184191_r(other) || (other instanceof Base && ((Base) other).getSummoner() == owner)));
        }

        @Nullable
        public EntityLivingBase getSummoner() {
            if (summoner != null) return summoner;
            Entity entity = field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(SUMMONER_ID).intValue());
            return entity instanceof EntityLivingBase ? (EntityLivingBase) entity : null;
        }

        protected void setSummoner(EntityLivingBase summoner) {
            this.summoner = summoner;
            this.field_70180_af.func_187227_b(SUMMONER_ID, Integer.valueOf(summoner.func_145782_y()));
        }

        @Override
        public void func_70636_d() {
            super.func_70636_d();
            if (!field_70170_p.field_72995_K && !field_70128_L && summoner != null && !summoner.func_70089_S()) {
                this.poof();
            }
        }

        /** A clone leaves no body: it vanishes as it dies. */
        @Override
        public void func_70645_a(DamageSource cause) {
            super.func_70645_a(cause);
            if (!field_70170_p.field_72995_K) this.func_70106_y();
        }

        private void poof() {
            Particles.spawnParticle(field_70170_p, Particles.Types.SMOKE, field_70165_t, field_70163_u + field_70131_O * 0.5D, field_70161_v,
                    20, field_70130_N * 0.5D, field_70131_O * 0.3D, field_70130_N * 0.5D, 0.0D, 0.02D, 0.0D);
            this.func_70106_y();
        }
    }

    /** The clone takes on whoever last hurt its summoner. */
    static class AIDefendSummoner extends EntityAIBase {
        private final Base clone;

        AIDefendSummoner(Base clone) {
            this.clone = clone;
            this.func_75248_a(1);
        }

        @Override
        public boolean func_75250_a() {
            EntityLivingBase summoner = clone.getSummoner();
            EntityLivingBase attacker = summoner == null ? null : summoner.func_70643_av();
            return attacker != null && attacker.func_70089_S() && attacker != clone.func_70638_az() && !clone.func_184191_r(attacker);
        }

        @Override
        public boolean func_75253_b() {
            EntityLivingBase target = clone.func_70638_az();
            return target != null && target.func_70089_S();
        }

        @Override
        public void func_75249_e() {
            clone.func_70624_b(clone.getSummoner().func_70643_av());
        }

        @Override
        public void func_75251_c() {
            clone.func_70624_b(null);
        }
    }

    /** Walks back to the summoner when it is farther than the given distance and the clone has no target. */
    public static class AIFollowSummoner extends EntityAIBase {
        private final Base clone;
        private final double speed;
        private final float distance;
        private int delay;

        public AIFollowSummoner(Base clone, double speed, float distance) {
            this.clone = clone;
            this.speed = speed;
            this.distance = distance;
            this.func_75248_a(3);
        }

        @Override
        public boolean func_75250_a() {
            EntityLivingBase summoner = clone.getSummoner();
            return summoner != null && summoner.func_70089_S() && clone.func_70638_az() == null
                    && clone.func_70068_e(summoner) > distance * distance;
        }

        @Override
        public void func_75249_e() {
            this.delay = 0;
        }

        @Override
        public void func_75251_c() {
            clone.func_70661_as().func_75499_g();
        }

        @Override
        public void func_75246_d() {
            EntityLivingBase summoner = clone.getSummoner();
            if (summoner == null) return;
            clone.func_70671_ap().func_75651_a(summoner, 10.0F, 40.0F);
            if (--delay > 0) return;
            this.delay = 10;
            if (clone.func_70068_e(summoner) > 576.0D) {
                clone.func_70012_b(summoner.field_70165_t, summoner.field_70163_u, summoner.field_70161_v, clone.field_70177_z, clone.field_70125_A);
                clone.func_70661_as().func_75499_g();
            } else {
                clone.func_70661_as().func_75497_a(summoner, speed);
            }
        }
    }
}
