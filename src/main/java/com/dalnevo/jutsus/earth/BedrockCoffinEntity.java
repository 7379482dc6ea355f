/*
 * Runs a timed earth technique as a stationary entity. The server advances a synced age each tick,
 * pins the target to a saved point during a hold window, deals one hit and then removes the
 * entity, while clients read the same age to animate the coffin closing and reopening. Owner and
 * target are kept both as synced entity ids and as UUIDs, and resolve reconciles the two.
 * enforceHoldAtWorldEnd can re-apply the pin between ticks. Every removal, whether at timeout or
 * after a failed check, goes through func_70106_y, which plays the break effect once.
 */
package com.dalnevo.jutsus.earth;

import com.dalnevo.jutsus.nature.NatureJutsuContent;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.item.ItemJutsu;

/** Bedrock coffin: closes around the target, holds and crushes it, then releases. */
public final class BedrockCoffinEntity extends Entity implements ItemJutsu.IJutsu {
   /**
    * Synced int ids for owner and target, a float power and an int age. Clients read these for
    * rendering and the closure animation.
    */
   private static final DataParameter<Integer> OWNER = EntityDataManager.func_187226_a(BedrockCoffinEntity.class, DataSerializers.field_187192_b);
   private static final DataParameter<Integer> TARGET = EntityDataManager.func_187226_a(BedrockCoffinEntity.class, DataSerializers.field_187192_b);
   private static final DataParameter<Float> POWER = EntityDataManager.func_187226_a(BedrockCoffinEntity.class, DataSerializers.field_187193_c);
   private static final DataParameter<Integer> AGE = EntityDataManager.func_187226_a(BedrockCoffinEntity.class, DataSerializers.field_187192_b);
   /**
    * Timeline in ticks: closed by 30, released at 58, removed at 78. getClosure reopens over the
    * 20 ticks from 58 to 78.
    */
   private static final int RELEASE_TICK = 58;
   private static final int CLOSE_TICKS = 30; // 1.5 seconds
   private static final int END_TICK = 78;
   /**
    * UUIDs are saved to NBT and used by resolve when a synced id no longer points at the right
    * entity.
    */
   private UUID ownerUuid;
   private UUID targetUuid;
   private double holdX;
   private double holdY;
   private double holdZ;
   /**
    * Saved so that a reload after tick 28 does not hit the target a second time.
    */
   private boolean damageApplied;
   /**
    * Not saved. It only stops the break effect from playing twice within one removal.
    */
   private boolean breakEffectPlayed;

   public BedrockCoffinEntity(World world) {
      super(world);
      this.func_70105_a(5f, 3f);
      this.func_189654_d(true);
      this.field_70145_X = true;
   }

   public BedrockCoffinEntity(EntityLivingBase owner, EntityLivingBase target, float power) {
      this(owner.field_70170_p);

      // The synced power is always 1 here, so getRenderScale is 5.75.
      float clampedPower = 1f;
      this.ownerUuid = owner.func_110124_au();
      this.targetUuid = target.func_110124_au();
      this.field_70180_af.func_187227_b(OWNER, owner.func_145782_y());
      this.field_70180_af.func_187227_b(TARGET, target.func_145782_y());
      this.field_70180_af.func_187227_b(POWER, clampedPower);
      this.holdX = target.field_70165_t;
      this.holdY = target.field_70163_u;
      this.holdZ = target.field_70161_v;
      // Placed at the hold x/z with y taken from the target's func_174813_aQ box, while holdY
      // keeps the target's own y for pinning.
      this.func_70107_b(this.holdX, target.func_174813_aQ().field_72338_b, this.holdZ);
      this.field_70177_z = owner.field_70177_z;
      this.resizeForPower();
   }

   protected void func_70088_a() {
      // Ids start at -1 and stay there until the owner-and-target constructor sets them.
      this.field_70180_af.func_187214_a(OWNER, -1);
      this.field_70180_af.func_187214_a(TARGET, -1);
      this.field_70180_af.func_187214_a(POWER, 1f);
      this.field_70180_af.func_187214_a(AGE, 0);
   }

   public float getPower() {
      return this.field_70180_af.func_187225_a(POWER);
   }

   public int getTechniqueAge() {
      return this.field_70180_af.func_187225_a(AGE);
   }

   /**
    * At power 1 the scale is 5 + 0.75 = 5.75, and getRadius gives 0.48 × 5.75 = 2.76.
    */
   public float getRenderScale() {
      return 5.0F + this.getPower() * 0.75F;
   }

   public float getRadius() {
      return 0.48F * this.getRenderScale();
   }

   /**
    * Rises linearly to 1 over ticks 0–30, holds at 1 until 58, then falls back to 0 by 78. For
    * example, age 15 gives 0.5 and age 68 gives 1 − 10/20 = 0.5.
    */
   public float getClosure(float partialTicks) {
      float age = (float)this.getTechniqueAge() + partialTicks;
      if (age <= (float)CLOSE_TICKS) return MathHelper.func_76131_a(age / (float)CLOSE_TICKS, 0.0F, 1.0F);
      if (age < (float)RELEASE_TICK) return 1.0F;
      return 1.0F - MathHelper.func_76131_a((age - (float)RELEASE_TICK) / 20.0F, 0.0F, 1.0F);
   }

   private void resizeForPower() {
      float scale = this.getRenderScale();
      // Scale 5.75 gives width 5.175 and height 2.415. The caps of 12 and 6 apply only from scale
      // of about 13.3 upward.
      this.func_70105_a(Math.min(12.0F, 0.9F * scale), Math.min(6.0F, 0.42F * scale));
   }

   @Nullable
   public EntityLivingBase getOwnerLiving() {
      return this.resolve(this.field_70180_af.func_187225_a(OWNER), this.ownerUuid, OWNER);
   }

   @Nullable
   public EntityLivingBase getTargetLiving() {
      return this.resolve(this.field_70180_af.func_187225_a(TARGET), this.targetUuid, TARGET);
   }

   @Nullable
   private EntityLivingBase resolve(int entityId, UUID uuid, DataParameter<Integer> key) {
      Entity byId = this.field_70170_p.func_73045_a(entityId);
      if (byId instanceof EntityLivingBase && (uuid == null || uuid.equals(byId.func_110124_au()))) return (EntityLivingBase)byId;
      if (!this.field_70170_p.field_72995_K && this.field_70170_p instanceof WorldServer && uuid != null) {
         Entity resolved = ((WorldServer)this.field_70170_p).func_175733_a(uuid);
         if (resolved instanceof EntityLivingBase) {
            this.field_70180_af.func_187227_b(key, resolved.func_145782_y());
            return (EntityLivingBase)resolved;
         }
      }

      return null;
   }

   public void func_184206_a(DataParameter<?> key) {
      super.func_184206_a(key);
      // Keeps the client's bounding box in step with the synced power.
      if (POWER.equals(key) && this.field_70170_p != null && this.field_70170_p.field_72995_K) this.resizeForPower();
   }

   public void func_70071_h_() {
      super.func_70071_h_();
      // Motion is zeroed on both sides so the coffin never drifts. All logic after the client
      // return runs only on the server.
      this.field_70179_y = 0.0;
      this.field_70181_x = 0.0;
      this.field_70159_w = 0.0;
      if (this.field_70170_p.field_72995_K) return;

      int age = this.getTechniqueAge();
      EntityLivingBase owner = this.getOwnerLiving();
      EntityLivingBase target = this.getTargetLiving();
      // Any missing or dead party, or a failed canAffect check, ends the coffin immediately
      // through func_70106_y.
      if (owner == null || target == null || !owner.func_70089_S() || !target.func_70089_S() || !NatureJutsuContent.canAffect(owner, target)) {
         this.func_70106_y();
         return;
      }

      if (age == 0) {
         EarthParticleEffects.coffinStart(this, this.getRadius());
         this.play("rocks", 2.0F, 0.62F);
      }
      // The hold window covers ages 12 to 57, which is 46 ticks.
      if (age >= 12 && age < RELEASE_TICK) hold(target);
      if (age == 27) {
         EarthParticleEffects.coffinCrush(this, this.getRadius());
         this.play("groundshock", 1.7F, 0.62F);
      }
      // Damage is applied once at age 28 or the first tick after it: 18 + 1 × 2.5 = 20.5 at power
      // 1.
      if (age >= 28 && !this.damageApplied) {
         this.damageApplied = true;
         target.field_70172_ad = 0;
         target.func_70097_a(ItemJutsu.causeJutsuDamage(this, owner), 18.0F + this.getPower() * 2.5F);
      }
      // The age is written back through the data manager so that clients' getClosure follows the
      // server.
      if (age >= END_TICK) {
         this.func_70106_y();
      } else {
         this.field_70180_af.func_187227_b(AGE, age + 1);
      }
   }

   private void hold(EntityLivingBase target) {
      target.field_70179_y = 0.0;
      target.field_70181_x = 0.0;
      target.field_70159_w = 0.0;
      target.field_70143_R = 0.0F;
      target.field_70133_I = true;
      // EntityPlayerMP targets are moved through field_71135_a.func_147364_a with their own yaw
      // and pitch, and other entities through func_70107_b.
      if (target instanceof EntityPlayerMP) ((EntityPlayerMP)target).field_71135_a.func_147364_a(holdX, this.holdY, this.holdZ, target.field_70177_z, target.field_70125_A);
      else target.func_70107_b(holdX, this.holdY, this.holdZ);
   }

   /** Pins the target again while the coffin is in its hold window. */
   public void enforceHoldAtWorldEnd() {
      // Unlike the tick, a failed check here does nothing instead of removing the coffin, and the
      // age is not advanced, so extra calls only re-pin the target.
      if (this.field_70170_p.field_72995_K || this.field_70128_L) return;
      int age = getTechniqueAge();
      EntityLivingBase owner = getOwnerLiving();
      EntityLivingBase target = getTargetLiving();
      if (age >= 12 && age < RELEASE_TICK && owner != null && target != null &&
            owner.func_70089_S() && target.func_70089_S() &&
            NatureJutsuContent.canAffect(owner, target)) hold(target);
   }

   private void play(String id, float volume, float pitch) {
      // The sound is looked up under the narutomod namespace, and an unregistered id is silently
      // skipped.
      SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", id));
      if (sound != null) this.field_70170_p.func_184148_a(null, this.field_70165_t, this.field_70163_u, this.field_70161_v, sound, SoundCategory.NEUTRAL, volume, pitch);
   }

   public void func_70106_y() {
      // Returns early once dead, so the break effect and super's removal run only once. The effect
      // plays only on the server.
      if (this.field_70128_L) return;
      if (!this.field_70170_p.field_72995_K && !this.breakEffectPlayed) {
         this.breakEffectPlayed = true;
         EarthParticleEffects.coffinBreak(this, this.getRadius());
      }
      super.func_70106_y();
   }

   @Override
   protected void func_70037_a(NBTTagCompound compound) {
      // A missing Owner or Target tag leaves the UUID null, so resolve can rely only on the synced
      // id.
      this.ownerUuid = compound.func_186855_b("Owner") ? compound.func_186857_a("Owner") : null;
      this.targetUuid = compound.func_186855_b("Target") ? compound.func_186857_a("Target") : null;
      this.field_70180_af.func_187227_b(POWER, 1f);
      // The age is clamped to be non-negative. The size is then recomputed because dimensions are
      // not saved.
      this.field_70180_af.func_187227_b(AGE, Math.max(0, compound.func_74762_e("TechniqueAge")));
      this.holdX = compound.func_74769_h("HoldX");
      this.holdY = compound.func_74769_h("HoldY");
      this.holdZ = compound.func_74769_h("HoldZ");
      this.damageApplied = compound.func_74767_n("DamageApplied");
      this.resizeForPower();
   }

   @Override
   protected void func_70014_b(NBTTagCompound compound) {
      // Null UUIDs are skipped, so reading them back yields null again.
      if (this.ownerUuid != null) compound.func_186854_a("Owner", this.ownerUuid);
      if (this.targetUuid != null) compound.func_186854_a("Target", this.targetUuid);
      compound.func_74776_a("Power", this.getPower());
      compound.func_74768_a("TechniqueAge", this.getTechniqueAge());
      compound.func_74780_a("HoldX", this.holdX);
      compound.func_74780_a("HoldY", this.holdY);
      compound.func_74780_a("HoldZ", this.holdZ);
      compound.func_74757_a("DamageApplied", this.damageApplied);
   }

   @Override
   public ItemJutsu.JutsuEnum.Type getJutsuType() {
      return ItemJutsu.JutsuEnum.Type.DOTON;
   }
}
