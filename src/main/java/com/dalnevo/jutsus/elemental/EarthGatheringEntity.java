/*
 * Implements a charged earth projectile that deals area damage and triggers a terrain-safe
 * explosion where it lands. Charge power sets its size, blast radius and damage. Before impact, it
 * removes itself when its owner can't be found or after 100 ticks. Impact damages everything in
 * range except the caster, stops the projectile, and starts a short death countdown that ends in
 * removal. The owner's UUID, charge and countdown are saved so the projectile can find its caster
 * again after loading.
 */
package com.dalnevo.jutsus.elemental;

import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.entity.EntityScalableProjectile;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureAoeCommand;

public final class EarthGatheringEntity extends EntityScalableProjectile.Base implements ItemJutsu.IJutsu {
   private static final DataParameter<Float> CHARGE_POWER = EntityDataManager.func_187226_a(EarthGatheringEntity.class,
           DataSerializers.field_187193_c);
   private static final DataParameter<Integer> DEATH_TICKS = EntityDataManager.func_187226_a(
           EarthGatheringEntity.class, DataSerializers.field_187192_b);
   /**
    * Kept so the caster can be looked up again when the shooter reference is missing.
    */
   private UUID ownerUuid;

   public EarthGatheringEntity(World world) {
      super(world);
      this.setOGSize(0.375F, 0.4375F);
      this.func_189654_d(true);
      this.field_70178_ae = true;
   }

   /**
    * Spawns 2.2 blocks ahead of the owner's eye along its look direction, plus 0.75 up, so the
    * large projectile starts clear of the caster.
    */
   public EarthGatheringEntity(EntityLivingBase owner, float power) {
      super(owner);
      this.setOGSize(0.375F, 0.4375F);
      this.func_189654_d(true);
      this.field_70178_ae = true;
      this.ownerUuid = owner.func_110124_au();
      this.setChargePower(power);
      this.setEntityScale(scaleFor(power));
      Vec3d start = owner.func_174824_e(1.0F).func_178787_e(owner.func_70040_Z().func_186678_a(2.2D));
      this.func_70107_b(start.field_72450_a, start.field_72448_b + 0.75D, start.field_72449_c);
   }

   protected void func_70088_a() {
      super.func_70088_a();
      this.field_70180_af.func_187214_a(CHARGE_POWER, 0.5F);
      this.field_70180_af.func_187214_a(DEATH_TICKS, 0);
   }

   /**
    * Fires at speed 0.78 with no spread.
    */
   public void launch(Vec3d direction) {
      this.func_70186_c(direction.field_72450_a, direction.field_72448_b, direction.field_72449_c, 0.78F, 0.0F);
   }

   public float getChargePower() {
      return this.field_70180_af.func_187225_a(CHARGE_POWER);
   }

   public int getDeathTicks() {
      return this.field_70180_af.func_187225_a(DEATH_TICKS);
   }

   private void setChargePower(float power) {
      // Clamps to 0.5..4; a save with no stored charge reads 0 and becomes 0.5.
      this.field_70180_af.func_187227_b(CHARGE_POWER, Math.max(0.5F, Math.min(power, 4.0F)));
   }

   private static float scaleFor(float power) {
      // Example: power 4 gives 1.75 + 6.2 = 7.95, and power 0.5 gives about 2.53.
      return 1.75F + Math.max(0.5F, Math.min(power, 4.0F)) * 1.55F;
   }

   /**
    * Prefers the live shooter. Otherwise, on the server only, it finds the owner by UUID and
    * caches the result for later ticks.
    */
   private EntityLivingBase owner() {
      if (this.shootingEntity != null && this.shootingEntity.func_70089_S()) {
         return this.shootingEntity;
      } else if (this.ownerUuid != null && this.field_70170_p instanceof WorldServer) {
         Entity entity = ((WorldServer)this.field_70170_p).func_175733_a(this.ownerUuid);
         if (entity instanceof EntityLivingBase) {
            this.shootingEntity = (EntityLivingBase)entity;
            return this.shootingEntity;
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   public void func_70071_h_() {
      int deathTicks = this.getDeathTicks();
      // After impact, the counter goes up once per server tick starting from 1, and the projectile
      // is removed on the tick that reads 10.
      if (deathTicks > 0) {
         super.func_70071_h_();
         if (!this.field_70170_p.field_72995_K) {
            this.field_70180_af.func_187227_b(DEATH_TICKS, deathTicks + 1);
            if (deathTicks >= 10) {
               this.func_70106_y();
            }
         }

      } else {
         // The owner lookup and age limit only run on the server; clients just keep ticking.
         if (!this.field_70170_p.field_72995_K && (this.owner() == null || this.field_70173_aa > 100)) {
            this.func_70106_y();
         } else {
            super.func_70071_h_();
         }

      }
   }

   protected void onImpact(RayTraceResult result) {
      // Impacts are ignored once the death countdown has started or when the hit is the shooter,
      // so the blast happens at most once.
      if (!this.field_70170_p.field_72995_K && this.getDeathTicks() <= 0 && result.field_72308_g != this.shootingEntity) {
         EntityLivingBase caster = this.owner();
         Vec3d hit = result.field_72307_f != null ? result.field_72307_f : this.func_174791_d();
         float power = this.getChargePower();
         // Blast radius follows size with a floor of 1.5, e.g. 7.95 * 0.55 ≈ 4.37 at power 4.
         float radius = Math.max(1.5F, this.getEntityScale() * 0.55F);
         // Example: power 4 gives 2 + 9 = 11 before scaling.
         float damage = AddonJutsuDamage.scale(2.0F + power * 2.25F);
         ProcedureAoeCommand.set(this, 0.0D, (double)radius)
                 .exclude(caster)
                 .damageEntities(ItemJutsu.causeJutsuDamage(this, caster), damage);
         // The explosion causes no fire and no block damage; its strength follows size with a
         // floor of 0.7 (about 1.75 at power 4).
         this.field_70170_p.func_72885_a(caster, hit.field_72450_a, hit.field_72448_b, hit.field_72449_c,
                 Math.max(0.7F, this.getEntityScale() * 0.22F), false, false);
         this.haltMotion();
         this.field_70180_af.func_187227_b(DEATH_TICKS, 1);
      }
   }

   /**
    * Empty, so this projectile spawns no particles from here.
    */
   public void renderParticles() {
   }

   /**
    * Empty, so ground contact is not checked here.
    */
   protected void checkOnGround() {
   }

   protected void func_70037_a(NBTTagCompound compound) {
      super.func_70037_a(compound);
      if (compound.func_186855_b("AddonOwner")) {
         this.ownerUuid = compound.func_186857_a("AddonOwner");
      }

      this.setChargePower(compound.func_74760_g("ChargePower"));
      this.field_70180_af.func_187227_b(DEATH_TICKS, compound.func_74762_e("DeathTicks"));
   }

   protected void func_70014_b(NBTTagCompound compound) {
      super.func_70014_b(compound);
      if (this.ownerUuid != null) {
         compound.func_186854_a("AddonOwner", this.ownerUuid);
      }

      compound.func_74776_a("ChargePower", this.getChargePower());
      compound.func_74768_a("DeathTicks", this.getDeathTicks());
   }

   public ItemJutsu.JutsuEnum.Type getJutsuType() {
      return ItemJutsu.JutsuEnum.Type.DOTON;
   }
}
