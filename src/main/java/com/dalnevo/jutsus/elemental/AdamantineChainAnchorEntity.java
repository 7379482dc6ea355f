/*
 * A zero-sized placeholder entity that marks itself dead on its first update, right after the base
 * update runs. It registers no synced data and reads and writes nothing to NBT, so a saved
 * instance is gone once it loads and ticks.
 */
package com.dalnevo.jutsus.elemental;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

@Deprecated
public final class AdamantineChainAnchorEntity extends Entity {
   public AdamantineChainAnchorEntity(World world) {
      super(world);
      func_70105_a(0.0F, 0.0F);
      this.field_70145_X = true;
   }

   protected void func_70088_a() {
   }

   public void func_70071_h_() {
      super.func_70071_h_();
      func_70106_y();
   }

   protected void func_70037_a(NBTTagCompound nbt) {
   }

   protected void func_70014_b(NBTTagCompound nbt) {
   }
}
