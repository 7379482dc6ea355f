/*
 * Fires a small earth-coloured bullet whose charge power sets its size, hit damage and explosion
 * strength. On any impact that is not its shooter, it damages a valid living target, makes a small
 * explosion with no fire and no block damage, plays a sound, and removes itself. Charge is kept in
 * synced data and saved.
 */
package com.dalnevo.jutsus.elemental;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.SoundEvents;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.narutomod.entity.EntitySandBullet;
import net.narutomod.item.ItemJutsu;

public final class EarthShotEntity extends EntitySandBullet.EC {
   private static final int EARTH_COLOR = -7710158;
   private static final DataParameter<Float> CHARGE_POWER = EntityDataManager.func_187226_a(EarthShotEntity.class,
           DataSerializers.field_187193_c);

   public EarthShotEntity(World world) {
      super(world);
   }

   public EarthShotEntity(EntityLivingBase shooter, float power) {
      super(shooter, EARTH_COLOR);
      this.setChargePower(power);
      // Size grows with charge: 0.875 at the minimum of 0.5 and 2.0 at the maximum of 3.
      this.setEntityScale(0.65F + this.getChargePower() * 0.45F);
   }

   protected void func_70088_a() {
      super.func_70088_a();
      this.field_70180_af.func_187214_a(CHARGE_POWER, 0.5F);
   }

   public float getChargePower() {
      return this.field_70180_af.func_187225_a(CHARGE_POWER);
   }

   private void setChargePower(float power) {
      // Clamps to 0.5..3, including a value of 0 read from a save without the tag.
      this.field_70180_af.func_187227_b(CHARGE_POWER, Math.max(0.5F, Math.min(power, 3.0F)));
   }

   public ItemJutsu.JutsuEnum.Type getJutsuType() {
      return ItemJutsu.JutsuEnum.Type.DOTON;
   }

   protected void onImpact(RayTraceResult result) {
      // Hits on the shooter do nothing and the bullet keeps flying.
      if (!this.field_70170_p.field_72995_K && result.field_72308_g != this.shootingEntity) {
         if (result.field_72308_g instanceof EntityLivingBase && ItemJutsu.canTarget(result.field_72308_g)) {
            // The hurt-resistance counter is cleared so quick repeat hits still deal damage.
            result.field_72308_g.field_70172_ad = 0;
            // The damage is marked as projectile damage; it is 3 + 2 * charge before scaling, e.g.
            // 9 at charge 3.
            result.field_72308_g.func_70097_a(ItemJutsu.causeJutsuDamage(this, this.shootingEntity).func_76349_b(),
                    AddonJutsuDamage.scale(3.0F + this.getChargePower() * 2.0F));
         }

         Vec3d hit = result.field_72307_f != null ? result.field_72307_f : this.func_174791_d();
         // Explosion strength is 0.5 + 0.25 * charge, so at most 1.25; it causes no fire and no
         // block damage.
         this.field_70170_p.func_72885_a(this.shootingEntity, hit.field_72450_a, hit.field_72448_b, hit.field_72449_c,
                 0.5F + this.getChargePower() * 0.25F, false, false);
         // Pitch varies randomly between 0.7 and 0.9.
         this.func_184185_a(SoundEvents.field_187835_fT, 1.0F, 0.7F + this.field_70146_Z.nextFloat() * 0.2F);
         this.func_70106_y();
      }
   }

   protected void func_70037_a(NBTTagCompound compound) {
      super.func_70037_a(compound);
      this.setChargePower(compound.func_74760_g("ChargePower"));
   }

   protected void func_70014_b(NBTTagCompound compound) {
      super.func_70014_b(compound);
      compound.func_74776_a("ChargePower", this.getChargePower());
   }
}
