/*
 * A tiny entity with no data that removes itself on its first server update and saves nothing, so
 * any instance, even one loaded from a save, disappears at once.
 */
package com.dalnevo.jutsus.elemental;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public final class WindTornadoEntity extends Entity {
	public WindTornadoEntity(World world) {
		super(world);
		this.func_70105_a(0.01F, 0.01F);
		this.field_70145_X = true;
	}

	protected void func_70088_a() {
	}

	public void func_70071_h_() {
		super.func_70071_h_();
		if (!this.field_70170_p.field_72995_K) {
			this.func_70106_y();
		}
	}

	protected void func_70037_a(NBTTagCompound compound) {
	}

	protected void func_70014_b(NBTTagCompound compound) {
	}
}
