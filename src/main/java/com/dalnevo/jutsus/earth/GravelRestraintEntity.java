/*
 * Server-driven entity that pins one living target in place for a timed window, deals periodic
 * crush damage, and then removes itself. It remembers owner and target both as synced entity ids
 * and as UUIDs, and falls back to a UUID lookup when the id no longer matches. The server-side
 * tick advances a synced age counter: start effects at age 0, hold and damage from age 8 to 99,
 * removal at 120, or at once when the owner or target is missing, dead or no longer affectable.
 * enforceHoldAtWorldEnd repeats the hold from a world-tick hook, and getGrowth maps the age onto a
 * 0 to 1 scale.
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
import net.narutomod.item.ItemJutsu.IJutsu;
import net.narutomod.item.ItemJutsu.JutsuEnum;
import net.narutomod.item.ItemJutsu.JutsuEnum.Type;

public final class GravelRestraintEntity extends Entity implements IJutsu {
   /**
    * The synced ids default to -1, which matches no entity. Ids are not saved to NBT, so after a
    * load resolve always falls through to the UUID lookup.
    */
   private static final DataParameter<Integer> OWNER;
   private static final DataParameter<Integer> TARGET;
   private static final DataParameter<Float> POWER;
   private static final DataParameter<Integer> AGE;
   private static final int HOLD_START = 8;
   private static final int HOLD_END = 100;
   private static final int END_TICK = 120;
   private static final int CRUSH_INTERVAL = 20;
   private static final float CRUSH_DAMAGE = 22.0F;
   private UUID ownerUuid;
   private UUID targetUuid;
   private double holdX;
   private double holdY;
   private double holdZ;
   /**
    * Ensures the break particles play once, even if removal is requested more than once.
    */
   private boolean breakEffectPlayed;

   public GravelRestraintEntity(World world) {
      super(world);
      this.func_70105_a(3.0F, 2.4F);
      this.func_189654_d(true);
      this.field_70145_X = true;
   }

   public GravelRestraintEntity(EntityLivingBase owner, EntityLivingBase target, float power) {
      this(owner.field_70170_p);
      // The synced power is fixed at 1.0 here. The power argument itself is not stored.
      float scaledPower = 1.0F;
      this.ownerUuid = owner.func_110124_au();
      this.targetUuid = target.func_110124_au();
      this.field_70180_af.func_187227_b(OWNER, owner.func_145782_y());
      this.field_70180_af.func_187227_b(TARGET, target.func_145782_y());
      this.field_70180_af.func_187227_b(POWER, scaledPower);
      this.holdX = target.field_70165_t;
      this.holdY = target.field_70163_u;
      this.holdZ = target.field_70161_v;
      // The target's centre is stored for holding, but the entity itself sits on the bottom of the
      // target's bounding box.
      this.func_70107_b(this.holdX, target.func_174813_aQ().field_72338_b, this.holdZ);
      this.resizeForPower();
   }

   protected void func_70088_a() {
      this.field_70180_af.func_187214_a(OWNER, -1);
      this.field_70180_af.func_187214_a(TARGET, -1);
      this.field_70180_af.func_187214_a(POWER, 1.0F);
      this.field_70180_af.func_187214_a(AGE, 0);
   }

   public float getPower() {
      return this.field_70180_af.func_187225_a(POWER);
   }

   public int getTechniqueAge() {
      return this.field_70180_af.func_187225_a(AGE);
   }

   /**
    * At power 1.0 the radius is 1.35 + 0.16 = 1.51.
    */
   public float getRadius() {
      return 1.35F + this.getPower() * 0.16F;
   }

   /**
    * Eases in over the first 12 ticks (age 6 gives 1 - 0.5 * 0.5 = 0.75), stays at 1 until
    * HOLD_END, then falls linearly to 0 by age 120 (age 110 gives 0.5). partialTicks makes the
    * value smooth between ticks.
    */
   public float getGrowth(float partialTicks) {
      float age = (float)this.getTechniqueAge() + partialTicks;
      if (age < 12.0F) {
         float t = MathHelper.func_76131_a(age / 12.0F, 0.0F, 1.0F);
         return 1.0F - (1.0F - t) * (1.0F - t);
      } else if (age < HOLD_END) {
         return 1.0F;
      } else {
         return 1.0F - MathHelper.func_76131_a((age - 100.0F) / 20.0F, 0.0F, 1.0F);
      }
   }

   private void resizeForPower() {
      float radius = this.getRadius();
      // At power 1.0 this gives a width of 1.51 * 2.05 ≈ 3.10 and a height of 2.2 + 0.18 = 2.38.
      this.func_70105_a(radius * 2.05F, 2.2F + this.getPower() * 0.18F);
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
   private EntityLivingBase resolve(int entityId, @Nullable UUID uuid, DataParameter<Integer> key) {
      Entity byId = this.field_70170_p.func_73045_a(entityId);
      if (byId instanceof EntityLivingBase && (uuid == null || uuid.equals(byId.func_110124_au()))) {
         return (EntityLivingBase)byId;
      } else if (!this.field_70170_p.field_72995_K && this.field_70170_p instanceof WorldServer && uuid != null) {
         Entity fallback = ((WorldServer)this.field_70170_p).func_175733_a(uuid);
         if (fallback instanceof EntityLivingBase) {
            this.field_70180_af.func_187227_b(key, fallback.func_145782_y());
            return (EntityLivingBase)fallback;
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Scans every loaded entity for a live restraint on this target. Matching by UUID as well as by
    * identity also catches a restraint holding a different object for the same UUID.
    */
   public static boolean hasActiveFor(EntityLivingBase target) {
      if (target == null) {
         return false;
      } else {
         UUID uuid = target.func_110124_au();
         for (Object o : target.field_70170_p.field_72996_f) {
            if (o instanceof GravelRestraintEntity) {
               GravelRestraintEntity prison = (GravelRestraintEntity)o;
               if (prison.func_70089_S()) {
                  EntityLivingBase current = prison.getTargetLiving();
                  if (current == target || current != null && uuid.equals(current.func_110124_au())) {
                     return true;
                  }
               }
            }
         }
         return false;
      }
   }

   public void func_184206_a(DataParameter<?> key) {
      super.func_184206_a(key);
      // Size is not synced, so clients recompute it when the power value arrives; the server
      // already sized itself in the constructor.
      if (POWER.equals(key) && this.field_70170_p != null && this.field_70170_p.field_72995_K) {
         this.resizeForPower();
      }
   }

   public void func_70071_h_() {
      super.func_70071_h_();
      // Zeroes the entity's own motion each tick so it stays where it spawned.
      this.field_70179_y = 0.0D;
      this.field_70181_x = 0.0D;
      this.field_70159_w = 0.0D;
      if (!this.field_70170_p.field_72995_K) {
         int age = this.getTechniqueAge();
         EntityLivingBase owner = this.getOwnerLiving();
         EntityLivingBase target = this.getTargetLiving();
         // If any of these checks fails, the entity is removed at once, whatever its age.
         if (owner != null && target != null && owner.func_70089_S() && target.func_70089_S() && NatureJutsuContent.canAffect(owner, target)) {
            if (age == 0) {
               EarthParticleEffects.gravelStart(this, this.getRadius());
               this.play("rocks", 1.25F, 0.92F);
            }

            EarthParticleEffects.gravelIdle(this, this.getRadius());
            if (age >= HOLD_START && age < HOLD_END) {
               this.hold(target);
               // Hits land at ages 8, 28, 48, 68 and 88: five crushes of 22 each within the hold
               // window.
               if ((age - HOLD_START) % CRUSH_INTERVAL == 0) {
                  // Clears the target's hurt-resistance timer so each crush is not absorbed by the
                  // delay left from an earlier hit.
                  target.field_70172_ad = 0;
                  target.func_70097_a(ItemJutsu.causeJutsuDamage(this, owner), CRUSH_DAMAGE);
               }
            }

            if (age >= END_TICK) {
               this.func_70106_y();
            } else {
               this.field_70180_af.func_187227_b(AGE, age + 1);
            }
         } else {
            this.func_70106_y();
         }
      }
   }

   /**
    * Cancels the target's motion and fall distance, so it takes no fall damage from the hold, and
    * marks the velocity as changed so it is synced.
    */
   private void hold(EntityLivingBase target) {
      target.field_70179_y = 0.0D;
      target.field_70181_x = 0.0D;
      target.field_70159_w = 0.0D;
      target.field_70143_R = 0.0F;
      target.field_70133_I = true;
      // Players are moved through their network connection so their client is repositioned too;
      // other entities are placed directly.
      if (target instanceof EntityPlayerMP) {
         ((EntityPlayerMP)target).field_71135_a.func_147364_a(this.holdX, this.holdY, this.holdZ, target.field_70177_z, target.field_70125_A);
      } else {
         target.func_70107_b(this.holdX, this.holdY, this.holdZ);
      }

   }

   /**
    * Repeats the tick's live checks because it is called from the world-tick hook, after other
    * entities may have moved or pushed the target. Age is read after the tick has incremented it,
    * so the last tick's hold at age 99 is not repeated here.
    */
   public void enforceHoldAtWorldEnd() {
      if (!this.field_70170_p.field_72995_K && !this.field_70128_L) {
         int age = this.getTechniqueAge();
         EntityLivingBase owner = this.getOwnerLiving();
         EntityLivingBase target = this.getTargetLiving();
         if (age >= HOLD_START && age < HOLD_END && owner != null && target != null && owner.func_70089_S() && target.func_70089_S() && NatureJutsuContent.canAffect(owner, target)) {
            this.hold(target);
         }

      }
   }

   private void play(String id, float volume, float pitch) {
      // Looks the sound up in the registry under the narutomod namespace and stays silent if it is
      // not registered.
      SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", id));
      if (sound != null) {
         this.field_70170_p.func_184148_a(null, this.field_70165_t, this.field_70163_u, this.field_70161_v, sound, SoundCategory.NEUTRAL, volume, pitch);
      }

   }

   public void func_70106_y() {
      // Skips already-dead entities so the particles and removal run only once.
      if (!this.field_70128_L) {
         if (!this.field_70170_p.field_72995_K && !this.breakEffectPlayed) {
            this.breakEffectPlayed = true;
            EarthParticleEffects.gravelBreak(this, this.getRadius());
         }

         super.func_70106_y();
      }
   }

   protected void func_70037_a(NBTTagCompound compound) {
      // Each UUID stays null when its key is absent, and resolve then relies on the synced id
      // alone.
      this.ownerUuid = compound.func_186855_b("Owner") ? compound.func_186857_a("Owner") : null;
      this.targetUuid = compound.func_186855_b("Target") ? compound.func_186857_a("Target") : null;
      this.field_70180_af.func_187227_b(POWER, 1.0F);
      // A negative saved age is clamped to 0. A missing key also reads as 0, which restarts the
      // sequence from its start effects.
      this.field_70180_af.func_187227_b(AGE, Math.max(0, compound.func_74762_e("TechniqueAge")));
      this.holdX = compound.func_74769_h("HoldX");
      this.holdY = compound.func_74769_h("HoldY");
      this.holdZ = compound.func_74769_h("HoldZ");
      // Recomputes the size after load, since the constructor that normally does it is not used on
      // this path.
      this.resizeForPower();
   }

   protected void func_70014_b(NBTTagCompound compound) {
      if (this.ownerUuid != null) {
         compound.func_186854_a("Owner", this.ownerUuid);
      }

      if (this.targetUuid != null) {
         compound.func_186854_a("Target", this.targetUuid);
      }

      compound.func_74776_a("Power", this.getPower());
      compound.func_74768_a("TechniqueAge", this.getTechniqueAge());
      compound.func_74780_a("HoldX", this.holdX);
      compound.func_74780_a("HoldY", this.holdY);
      compound.func_74780_a("HoldZ", this.holdZ);
   }

   public JutsuEnum.Type getJutsuType() {
      return Type.DOTON;
   }

   static {
      // Registers the four synced keys for this class: owner, target and age as integers, power as
      // a float.
      OWNER = EntityDataManager.func_187226_a(GravelRestraintEntity.class, DataSerializers.field_187192_b);
      TARGET = EntityDataManager.func_187226_a(GravelRestraintEntity.class, DataSerializers.field_187192_b);
      POWER = EntityDataManager.func_187226_a(GravelRestraintEntity.class, DataSerializers.field_187193_c);
      AGE = EntityDataManager.func_187226_a(GravelRestraintEntity.class, DataSerializers.field_187192_b);
   }
}
