/*
 * Implements the snake used by Snake Swap as a thrown, AI-less generic snake. The caster
 * constructor places it just ahead of the caster's eyes and gives it a throw vector. For the first
 * 24 ticks on the server, each update undoes the normal move and replaces it with a thrown arc
 * that has drag and gravity, ending at the first wall or ground contact. The throw vector is saved
 * to and loaded from NBT, so a reloaded snake continues the same arc.
 */
package com.dalnevo.jutsus.summoning;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.MoverType;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.narutomod.item.ItemSummoningContract;

public final class SnakeSwapEntity extends ItemSummoningContract.EntityGenericSnake {
   private static final int THROW_TICKS = 24;
   private double throwX;
   private double throwY;
   private double throwZ;

   /**
    * Used when the entity is created from the world alone, for example when it is loaded. The
    * throw vector then comes from func_70037_a.
    */
   public SnakeSwapEntity(World world) {
      super(world);
   }

   public SnakeSwapEntity(EntityLivingBase caster) {
      super(caster, 0.75F);
      this.func_94061_f(true);
      Vec3d look = caster.func_70040_Z();
      // Starts 1.15 blocks along the look vector from the caster's eye height, then 0.25 lower, so
      // the snake does not spawn inside the caster.
      Vec3d start = caster.func_174824_e(1.0F).func_178787_e(look.func_186678_a(1.15D));
      this.func_70012_b(start.field_72450_a, start.field_72448_b - 0.25D, start.field_72449_c,
            caster.field_70177_z, 0.0F);
      this.throwX = look.field_72450_a * 1.05D;
      // Vertical throw is 0.72 of the look's y plus a 0.16 lift. A level look therefore still
      // throws slightly upward.
      this.throwY = look.field_72448_b * 0.72D + 0.16D;
      this.throwZ = look.field_72449_c * 1.05D;
      this.field_70159_w = this.throwX;
      this.field_70181_x = this.throwY;
      this.field_70179_y = this.throwZ;
      // Marks the velocity as changed so the new motion is sent to clients.
      this.field_70133_I = true;
   }

   @Override
   public void func_70071_h_() {
      double oldX = this.field_70165_t;
      double oldY = this.field_70163_u;
      double oldZ = this.field_70161_v;
      super.func_70071_h_();
      if (!this.field_70128_L) {
         // During the throw, replace the normal movement with the thrown arc
         if (!this.field_70170_p.field_72995_K && this.field_70173_aa <= THROW_TICKS
               && Math.abs(this.throwX) + Math.abs(this.throwY) + Math.abs(this.throwZ) > 0.001D) {
            // Returns to the position held before super's update, so the move is driven only by
            // the throw vector. The move call still applies collision.
            this.func_70107_b(oldX, oldY, oldZ);
            this.func_70091_d(MoverType.SELF, this.throwX, this.throwY, this.throwZ);
            // Per tick, horizontal speed keeps 98% and vertical speed loses 0.04. From a level
            // throw, y speed goes 0.16, 0.12, 0.08, 0.04 and 0.0, so the snake rises for four
            // ticks and then falls.
            this.throwX *= 0.98D;
            this.throwZ *= 0.98D;
            this.throwY -= 0.04D;
            // Hitting a wall or landing zeroes the vector. This fails the magnitude check on the
            // next tick, so the arc ends early.
            if (this.field_70123_F || this.field_70122_E) {
               this.throwX = 0.0D;
               this.throwY = 0.0D;
               this.throwZ = 0.0D;
            }

            this.field_70133_I = true;
         }

         if (this.field_70173_aa <= THROW_TICKS) {
            // Faces the snake along its throw. A throw of (0, y, 1.05) gives atan2 = 90°, so the
            // yaw is 0.
            this.field_70177_z = (float)(Math.atan2(this.throwZ, this.throwX) * 180.0D / Math.PI) - 90.0F;
            this.field_70759_as = this.field_70177_z;
            this.field_70761_aq = this.field_70177_z;
         } else if (this.field_70122_E) {
            // After the throw, motion on the ground is cut to 20% each tick so the snake quickly
            // comes to rest.
            this.field_70159_w *= 0.2D;
            this.field_70179_y *= 0.2D;
         }
      }
   }

   @Override
   public void func_70037_a(NBTTagCompound compound) {
      super.func_70037_a(compound);
      // AI is disabled again after loading. The throw fields read as 0 if they were never saved.
      this.func_94061_f(true);
      this.throwX = compound.func_74769_h("throwX");
      this.throwY = compound.func_74769_h("throwY");
      this.throwZ = compound.func_74769_h("throwZ");
   }

   @Override
   public void func_70014_b(NBTTagCompound compound) {
      super.func_70014_b(compound);
      compound.func_74780_a("throwX", this.throwX);
      compound.func_74780_a("throwY", this.throwY);
      compound.func_74780_a("throwZ", this.throwZ);
   }
}
