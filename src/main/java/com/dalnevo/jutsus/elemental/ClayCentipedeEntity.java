/*
 * Drives one member of a group of up to five clay centipedes that chase a target for their owner,
 * pin it in place, and explode around it. Every tick on the server, each member checks that the
 * owner, the target and the group leader are still valid, otherwise it removes itself. While the
 * leader's phase is 0, members home in on the target, and the first contact makes the leader
 * switch to phase 1. In phase 1, members circle the target and the leader holds it at a fixed
 * point while counting down. At zero the leader detonates and removes every member that shares its
 * leader id.
 */
package com.dalnevo.jutsus.elemental;

import com.dalnevo.jutsus.squad.SquadManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.init.SoundEvents;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.narutomod.Particles;
import net.narutomod.item.ItemJutsu;

public final class ClayCentipedeEntity extends EntityCreature implements ItemJutsu.IJutsu {
   /**
    * Age limit in ticks for a member while its leader is still in phase 0; once binding starts,
    * this limit no longer applies.
    */
   private static final int CHASE_LIMIT = 240;
   /**
    * Starting value of the leader's countdown. With the decrement in holdAndCountDown, the target
    * is held for 100 ticks and detonation happens on the 101st held tick.
    */
   private static final int BIND_DURATION = 100;
   /**
    * Entity ids are kept in synced data, with -1 meaning none; they are resolved fresh each tick
    * through the world, so a missing or dead entity shows up as null.
    */
   private static final DataParameter<Integer> OWNER_ID = EntityDataManager.func_187226_a(ClayCentipedeEntity.class, DataSerializers.field_187192_b);
   private static final DataParameter<Integer> TARGET_ID = EntityDataManager.func_187226_a(ClayCentipedeEntity.class, DataSerializers.field_187192_b);
   private static final DataParameter<Integer> LEADER_ID = EntityDataManager.func_187226_a(ClayCentipedeEntity.class, DataSerializers.field_187192_b);
   /**
    * Ring position of this member, clamped to 0..4; it sets the orbit angle, radius and height.
    */
   private static final DataParameter<Integer> SLOT = EntityDataManager.func_187226_a(ClayCentipedeEntity.class, DataSerializers.field_187192_b);
   /**
    * Only the leader's PHASE and BIND_TICKS are read by the group: 0 means chasing and 1 means
    * binding. The other members keep their own values at 0.
    */
   private static final DataParameter<Integer> PHASE = EntityDataManager.func_187226_a(ClayCentipedeEntity.class, DataSerializers.field_187192_b);
   private static final DataParameter<Integer> BIND_TICKS = EntityDataManager.func_187226_a(ClayCentipedeEntity.class, DataSerializers.field_187192_b);
   private static final DataParameter<Float> POWER = EntityDataManager.func_187226_a(ClayCentipedeEntity.class, DataSerializers.field_187193_c);
   /**
    * Pin point for the target. It is only set on the leader and is not saved.
    */
   private double bindX;
   private double bindY;
   private double bindZ;
   /**
    * Once true, the server tick logic stops for this member; it is set on detonation and on every
    * member removed by killGroup.
    */
   private boolean resolved;

   public ClayCentipedeEntity(World world) {
      super(world);
      this.func_70105_a(1.1F, 0.42F);
      this.func_189654_d(true);
      this.field_70145_X = false;
   }

   public ClayCentipedeEntity(EntityLivingBase owner, EntityLivingBase target, int slot, int leaderId, float power) {
      this(owner.field_70170_p);
      this.field_70180_af.func_187227_b(OWNER_ID, owner.func_145782_y());
      this.field_70180_af.func_187227_b(TARGET_ID, target.func_145782_y());
      // Slot and power are clamped before use, so later arithmetic can rely on 0..4 and 1..3.
      this.field_70180_af.func_187227_b(SLOT, MathHelper.func_76125_a(slot, 0, 4));
      this.field_70180_af.func_187227_b(LEADER_ID, leaderId);
      this.field_70180_af.func_187227_b(POWER, MathHelper.func_76131_a(power, 1.0F, 3.0F));
      // Hitbox grows with power: at power 3 the scale is 1.14, giving a width of about 1.25.
      float scale = this.getVisualScale();
      this.func_70105_a(1.1F * scale, 0.42F * scale);
      // Starts at the 20 health set in func_110147_ax.
      this.func_70606_j(this.func_110138_aP());
   }

   @Override
   protected void func_70088_a() {
      super.func_70088_a();
      this.field_70180_af.func_187214_a(OWNER_ID, -1);
      this.field_70180_af.func_187214_a(TARGET_ID, -1);
      this.field_70180_af.func_187214_a(LEADER_ID, -1);
      this.field_70180_af.func_187214_a(SLOT, 0);
      this.field_70180_af.func_187214_a(PHASE, 0);
      this.field_70180_af.func_187214_a(BIND_TICKS, 0);
      this.field_70180_af.func_187214_a(POWER, 1.0F);
   }

   @Override
   protected void func_110147_ax() {
      super.func_110147_ax();
      this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(20.0D);
      this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.45D);
   }

   /**
    * The leader's own entry must equal its entity id, because isLeader compares against it.
    */
   public void setLeaderId(int id) {
      this.field_70180_af.func_187227_b(LEADER_ID, id);
   }

   public int getSlot() {
      return this.field_70180_af.func_187225_a(SLOT);
   }

   public float getPowerLevel() {
      return this.field_70180_af.func_187225_a(POWER);
   }

   /**
    * Maps power 1..3 linearly onto 0.86..1.14, e.g. power 2 gives 1.0.
    */
   public float getVisualScale() {
      return 0.86F + (this.getPowerLevel() - 1.0F) * 0.14F;
   }

   private boolean isLeader() {
      return this.func_145782_y() == this.field_70180_af.func_187225_a(LEADER_ID);
   }

   private ClayCentipedeEntity getLeader() {
      Entity entity = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(LEADER_ID));
      return entity instanceof ClayCentipedeEntity ? (ClayCentipedeEntity) entity : null;
   }

   private EntityLivingBase getOwner() {
      Entity entity = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(OWNER_ID));
      return entity instanceof EntityLivingBase ? (EntityLivingBase) entity : null;
   }

   private EntityLivingBase getTarget() {
      Entity entity = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(TARGET_ID));
      return entity instanceof EntityLivingBase ? (EntityLivingBase) entity : null;
   }

   /**
    * Gravity is switched off again every tick, which keeps members floating.
    */
   public void func_70071_h_() {
      super.func_70071_h_();
      this.func_189654_d(true);
      if (!this.field_70170_p.field_72995_K && !this.resolved) {
         EntityLivingBase owner = this.getOwner();
         EntityLivingBase target = this.getTarget();
         ClayCentipedeEntity leader = this.getLeader();
         // The chase limit only matters while the leader is in phase 0, so a running bind is never
         // cut short by a member's age.
         if (owner != null && target != null && owner.func_70089_S() && target.func_70089_S()
                 && !SquadManager.areAllies(owner, target) && leader != null && leader.func_70089_S()
                 && (leader.field_70180_af.func_187225_a(PHASE).intValue() != 0
                 || this.field_70173_aa <= CHASE_LIMIT)) {
            // Every member orbits, but only the leader moves the target and advances the
            // countdown, so the hold runs once per tick.
            if (leader.field_70180_af.func_187225_a(PHASE).intValue() == 1) {
               this.orbitBoundTarget(target, leader);
               if (this.isLeader()) {
                  this.holdAndCountDown(target);
               }

            } else {
               this.homeToward(target);
               // Contact uses this box grown by 0.28 on each side. Any member touching the target
               // starts the bind through the leader, and startBinding ignores repeated calls.
               if (this.func_174813_aQ().func_186662_g(0.28D).func_72326_a(target.func_174813_aQ())) {
                  leader.startBinding(target);
               }

            }
         } else {
            // Any invalid state removes only this member. The others each fail the same check on
            // their own tick.
            this.func_70106_y();
         }
      }
   }

   /**
    * Sets this tick's velocity straight at a point just above the target's feet, at most 0.35 up
    * and less for short targets (height times 0.22). It then moves by that velocity and faces the
    * direction of travel.
    */
   private void homeToward(EntityLivingBase target) {
      Vec3d destination = new Vec3d(target.field_70165_t,
              target.field_70163_u + Math.min(0.35D, (double) target.field_70131_O * 0.22D),
              target.field_70161_v);
      Vec3d difference = destination.func_178788_d(this.func_174791_d());
      double distance = difference.func_72433_c();
      // Already at the destination; returning here also avoids dividing by a near-zero distance.
      if (distance < 1.0E-4D) {
         return;
      }

      // Speed in blocks per tick rises with power, e.g. 0.34 + 0.055 * 2 = 0.45 at power 2.
      double speed = 0.34D + 0.055D * (double) this.getPowerLevel();
      Vec3d velocity = difference.func_186678_a(speed / distance);
      this.field_70159_w = velocity.field_72450_a;
      // Vertical speed is capped at 0.24 so steep approaches don't climb or drop faster than that.
      this.field_70181_x = MathHelper.func_151237_a(velocity.field_72448_b, -0.24D, 0.24D);
      this.field_70179_y = velocity.field_72449_c;
      this.func_70091_d(MoverType.SELF, this.field_70159_w, this.field_70181_x, this.field_70179_y);
      this.field_70177_z = (float) (MathHelper.func_181159_b(this.field_70179_y, this.field_70159_w) * 180.0D
              / Math.PI) - 90.0F;
      this.field_70133_I = true;
   }

   /**
    * Acts only on the leader and only once, when leaving phase 0. It stores the target's current
    * position as the pin point, stops the target's motion, and plays a sound if that sound is
    * registered.
    */
   private void startBinding(EntityLivingBase target) {
      if (this.isLeader() && this.field_70180_af.func_187225_a(PHASE).intValue() == 0) {
         this.field_70180_af.func_187227_b(PHASE, 1);
         this.field_70180_af.func_187227_b(BIND_TICKS, BIND_DURATION);
         this.bindX = target.field_70165_t;
         this.bindY = target.field_70163_u;
         this.bindZ = target.field_70161_v;
         target.field_70159_w = 0.0D;
         target.field_70181_x = 0.0D;
         target.field_70179_y = 0.0D;
         target.field_70133_I = true;
         SoundEvent sound = SoundEvent.field_187505_a
                 .func_82594_a(new ResourceLocation("narutomod", "wood_click"));
         if (sound != null) {
            this.field_70170_p.func_184148_a(null, target.field_70165_t, target.field_70163_u,
                    target.field_70161_v, sound, SoundCategory.PLAYERS, 0.9F, 1.25F);
         }

      }
   }

   /**
    * Runs on the leader each tick of phase 1. It teleports the target back to the pin point and
    * clears its motion and fall distance, so the target cannot drift or build up fall damage while
    * held.
    */
   private void holdAndCountDown(EntityLivingBase target) {
      int remaining = this.field_70180_af.func_187225_a(BIND_TICKS);
      target.func_70634_a(this.bindX, this.bindY, this.bindZ);
      target.field_70159_w = 0.0D;
      target.field_70181_x = 0.0D;
      target.field_70179_y = 0.0D;
      target.field_70143_R = 0.0F;
      target.field_70133_I = true;
      if (remaining <= 0) {
         this.detonate(target);
      } else {
         this.field_70180_af.func_187227_b(BIND_TICKS, remaining - 1);
         // Smoke puffs appear on countdown values that are multiples of 10, so ten times during
         // the hold.
         if (remaining % 10 == 0) {
            Particles.spawnParticle(this.field_70170_p, Particles.Types.SMOKE, target.field_70165_t,
                    target.field_70163_u + (double) target.field_70131_O * 0.5D, target.field_70161_v, 12, 0.4D,
                    (double) target.field_70131_O * 0.32D, 0.4D, 0.0D, 0.025D, 0.0D,
                    new int[]{-1326914339, 12, 3, 240});
         }

      }
   }

   /**
    * Places the member on a ring around the target using the leader's countdown as a clock.
    * Example: slot 2 with 80 ticks left gives angle 4π/5 + 20 * 0.09 ≈ 4.31 rad and radius 0.71.
    * Odd slots sit 0.18 higher.
    */
   private void orbitBoundTarget(EntityLivingBase target, ClayCentipedeEntity leader) {
      int remaining = leader.field_70180_af.func_187225_a(BIND_TICKS);
      double angle = (double) this.getSlot() * Math.PI * 2.0D / 5.0D
              + (double) (BIND_DURATION - remaining) * 0.09D;
      double radius = 0.62D + (double) this.getSlot() * 0.045D;
      this.func_70107_b(target.field_70165_t + Math.cos(angle) * radius,
              target.field_70163_u + 0.14D + (double) (this.getSlot() & 1) * 0.18D,
              target.field_70161_v + Math.sin(angle) * radius);
      // Yaw follows the angle so each member faces around the circle.
      this.field_70177_z = (float) (-angle * 180.0D / Math.PI + 90.0D);
      this.field_70179_y = 0.0D;
      this.field_70181_x = 0.0D;
      this.field_70159_w = 0.0D;
      this.field_70133_I = true;
   }

   /**
    * Guarded by resolved, so the target takes damage at most once.
    */
   private void detonate(EntityLivingBase target) {
      if (!this.resolved) {
         this.resolved = true;
         EntityLivingBase owner = this.getOwner();
         float power = this.getPowerLevel();
         // Base damage rises 14 per power step before scaling, e.g. 76 at power 2.
         float damage = AddonJutsuDamage.scale(62.0F + 14.0F * (power - 1.0F));
         // The hurt-resistance counter is cleared so the blast lands even if the target was just
         // hit.
         target.field_70172_ad = 0;
         target.func_70097_a(ItemJutsu.causeJutsuDamage(this, owner), damage);
         Particles.spawnParticle(this.field_70170_p, Particles.Types.EXPANDING_SPHERE, target.field_70165_t,
                 target.field_70163_u + (double) target.field_70131_O * 0.5D, target.field_70161_v, 1, 0.0D, 0.0D,
                 0.0D, 0.0D, 0.0D, 0.0D,
                 new int[]{Math.round(36.0F + power * 8.0F), 9, -1515057});
         Particles.spawnParticle(this.field_70170_p, Particles.Types.SMOKE, target.field_70165_t,
                 target.field_70163_u + (double) target.field_70131_O * 0.5D, target.field_70161_v, 50, 1.1D,
                 0.8D, 1.1D, 0.0D, 0.08D, 0.0D, new int[]{-1068810959, 20, 6, 240});
         this.field_70170_p.func_184148_a(null, target.field_70165_t, target.field_70163_u,
                 target.field_70161_v, SoundEvents.field_187539_bB, SoundCategory.PLAYERS, 1.6F, 0.86F);
         this.killGroup();
      }
   }

   /**
    * Scans the world's entity list for centipedes with the same leader id, this one included. It
    * marks each one resolved and removes it.
    */
   private void killGroup() {
      List<ClayCentipedeEntity> group = new ArrayList<>();
      int leaderId = this.field_70180_af.func_187225_a(LEADER_ID);

      for (Entity entity : this.field_70170_p.field_72996_f) {
         if (entity instanceof ClayCentipedeEntity && ((ClayCentipedeEntity) entity).field_70180_af
                 .func_187225_a(LEADER_ID) == leaderId) {
            group.add((ClayCentipedeEntity) entity);
         }
      }

      for (ClayCentipedeEntity centipede : group) {
         centipede.resolved = true;
         centipede.func_70106_y();
      }

   }

   /**
    * Refuses every damage attempt, so hits never end a member; members end through the tick checks
    * or the detonation.
    */
   public boolean func_70097_a(DamageSource source, float amount) {
      return false;
   }

   public void func_70037_a(NBTTagCompound compound) {
      // Runtime entity ids are reassigned on load, so the stored ones are not restored.
      this.field_70180_af.func_187227_b(OWNER_ID, -1);
      this.field_70180_af.func_187227_b(TARGET_ID, -1);
      this.field_70180_af.func_187227_b(LEADER_ID, -1);
      this.field_70180_af.func_187227_b(SLOT, compound.func_74762_e("Slot"));
      this.field_70180_af.func_187227_b(POWER, compound.func_74760_g("Power"));
      // Phase is not saved, and the countdown and pin point are not restored. A reloaded member
      // finds no owner, target or leader and is removed on its first server tick.
      this.field_70180_af.func_187227_b(PHASE, 0);
   }

   /**
    * Ids are written, but func_70037_a resets them to -1 on load.
    */
   public void func_70014_b(NBTTagCompound compound) {
      compound.func_74768_a("OwnerId", this.field_70180_af.func_187225_a(OWNER_ID));
      compound.func_74768_a("TargetId", this.field_70180_af.func_187225_a(TARGET_ID));
      compound.func_74768_a("LeaderId", this.field_70180_af.func_187225_a(LEADER_ID));
      compound.func_74768_a("Slot", this.getSlot());
      compound.func_74776_a("Power", this.getPowerLevel());
   }

   public ItemJutsu.JutsuEnum.Type getJutsuType() {
      return ItemJutsu.JutsuEnum.Type.BAKUTON;
   }
}
