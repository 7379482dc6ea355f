/*
 * A short-lived, non-colliding entity that carries one dust-sword effect to clients. Its kind, end
 * point and lifetime live in synced entity data, while the start is the entity's own position. The
 * skill code builds it through the line, cross and burst factories. The server removes it once its
 * age reaches the lifetime, and nothing about it is saved to disk.
 */
package com.dalnevo.jutsus.weapon.skills;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public final class DustSwordVfxEntity extends Entity {
	public static final int LINE = 0, CROSS = 1, BURST = 2;
	private static final DataParameter<Integer> KIND = EntityDataManager.func_187226_a(DustSwordVfxEntity.class, DataSerializers.field_187192_b);
	private static final DataParameter<Float> END_X = EntityDataManager.func_187226_a(DustSwordVfxEntity.class, DataSerializers.field_187193_c);
	private static final DataParameter<Float> END_Y = EntityDataManager.func_187226_a(DustSwordVfxEntity.class, DataSerializers.field_187193_c);
	private static final DataParameter<Float> END_Z = EntityDataManager.func_187226_a(DustSwordVfxEntity.class, DataSerializers.field_187193_c);
	private static final DataParameter<Integer> LIFETIME = EntityDataManager.func_187226_a(DustSwordVfxEntity.class, DataSerializers.field_187192_b);

	/**
	 * This is the world-only constructor the entity system uses to recreate the entity. It sets a
	 * small box, no gravity, no block collision and fire immunity.
	 */
	public DustSwordVfxEntity(World world) {
		super(world);
		this.func_70105_a(0.2F, 0.2F);
		this.func_189654_d(true);
		this.field_70145_X = true;
		this.field_70178_ae = true;
	}

	private DustSwordVfxEntity(EntityPlayer player, int kind, Vec3d start, Vec3d end, int lifetime) {
		// Delegating first lets the superclass constructor register the data defaults, so the
		// values set below have keys to write to.
		this(player.field_70170_p);
		this.field_70180_af.func_187227_b(KIND, kind);
		this.field_70180_af.func_187227_b(END_X, (float) end.field_72450_a);
		this.field_70180_af.func_187227_b(END_Y, (float) end.field_72448_b);
		this.field_70180_af.func_187227_b(END_Z, (float) end.field_72449_c);
		this.field_70180_af.func_187227_b(LIFETIME, lifetime);
		this.func_70107_b(start.field_72450_a, start.field_72448_b, start.field_72449_c);
	}

	public static DustSwordVfxEntity line(EntityPlayer player, Vec3d start, Vec3d end) {
		return new DustSwordVfxEntity(player, LINE, start, end, 10);
	}

	public static DustSwordVfxEntity cross(EntityPlayer player, Vec3d start, Vec3d end) {
		return new DustSwordVfxEntity(player, CROSS, start, end, 16);
	}

	public static DustSwordVfxEntity burst(EntityPlayer player, Vec3d center) {
		// A burst has no extent, so its start and end are the same point.
		return new DustSwordVfxEntity(player, BURST, center, center, 14);
	}

	@Override protected void func_70088_a() {
		this.field_70180_af.func_187214_a(KIND, LINE);
		this.field_70180_af.func_187214_a(END_X, 0.0F);
		this.field_70180_af.func_187214_a(END_Y, 0.0F);
		this.field_70180_af.func_187214_a(END_Z, 0.0F);
		this.field_70180_af.func_187214_a(LIFETIME, 10);
	}

	public int getKind() { return this.field_70180_af.func_187225_a(KIND); }
	public Vec3d getStart() { return this.func_174791_d(); }
	public Vec3d getEnd() {
		return new Vec3d(this.field_70180_af.func_187225_a(END_X), this.field_70180_af.func_187225_a(END_Y), this.field_70180_af.func_187225_a(END_Z));
	}
	public int getLifetime() { return this.field_70180_af.func_187225_a(LIFETIME); }

	@Override
	public void func_70071_h_() {
		super.func_70071_h_();
		// Only the server removes the entity. With lifetimes of 10, 14 or 16 ticks, each effect
		// lasts under a second.
		if (!this.field_70170_p.field_72995_K && this.field_70173_aa >= this.getLifetime()) this.func_70106_y();
	}

	@Override
	public AxisAlignedBB func_184177_bl() {
		// The render box spans start to end plus 4 blocks, so a long line stays drawn while its
		// start is off screen.
		return new AxisAlignedBB(this.getStart(), this.getEnd()).func_186662_g(4.0D);
	}

	@Override
	public boolean func_70112_a(double distance) {
		// The argument is a squared distance, so the effect renders up to 96 blocks away.
		return distance < 96.0D * 96.0D;
	}

	@Override public boolean func_70067_L() { return false; }
	@Override public boolean func_70104_M() { return false; }
	/**
	 * Read and write are empty, so no state of the effect is stored.
	 */
	@Override protected void func_70037_a(NBTTagCompound compound) {}
	@Override protected void func_70014_b(NBTTagCompound compound) {}
}
