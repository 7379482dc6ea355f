/*
 * Binds a living target for up to DURATION server updates. Each update pins it to the position
 * recorded at capture, removes horizontal and upward motion, reapplies a short Paralysis effect
 * and spins water particles around it. The target reference is found again by UUID when it is
 * lost, for example after a reload. On the first held update the forceBowPose tag is set and
 * synced on the target, and removal clears it. The entity ends itself once the target is missing,
 * fails ItemJutsu.canTarget, or age passes DURATION.
 */
package com.dalnevo.jutsus.elemental;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.narutomod.NarutomodModVariables;
import net.narutomod.Particles;
import net.narutomod.item.ItemJutsu;
import net.narutomod.potion.PotionParalysis;
import net.narutomod.procedure.ProcedureSync;

public final class WaterChainsEntity extends Entity implements ItemJutsu.IJutsu {
	/**
	 * Age is checked after it is incremented and removal happens when age > 200, so the target is
	 * held for 200 updates.
	 */
	private static final int DURATION = 200;
	private UUID ownerId;
	private UUID targetId;
	private EntityLivingBase target;
	private Vec3d capturedPosition;
	/**
	 * A counter of its own, saved to NBT, so the remaining hold time survives a reload.
	 */
	private int age;
	/**
	 * Not saved, so after a reload the pose is set and synced again on the first update.
	 */
	private boolean poseApplied;

	public WaterChainsEntity(World world) {
		super(world);
		this.func_70105_a(1.8F, 2.2F);
		this.field_70145_X = true;
	}

	public WaterChainsEntity(EntityLivingBase owner, EntityLivingBase target) {
		this(owner.field_70170_p);
		this.ownerId = owner.func_110124_au();
		this.targetId = target.func_110124_au();
		this.target = target;
		this.capturedPosition = target.func_174791_d();
		this.func_70107_b(target.field_70165_t, target.field_70163_u, target.field_70161_v);
	}

	protected void func_70088_a() {
	}

	public ItemJutsu.JutsuEnum.Type getJutsuType() {
		return ItemJutsu.JutsuEnum.Type.SUITON;
	}

	public void func_70071_h_() {
		super.func_70071_h_();
		if (this.field_70170_p.field_72995_K) {
			return;
		}
		this.age++;
		EntityLivingBase living = this.getTarget();
		if (living == null || !ItemJutsu.canTarget(living) || this.age > DURATION) {
			this.func_70106_y();
			return;
		}
		// This is null for an instance built from the world alone without a saved position; the
		// target's current spot becomes the anchor.
		if (this.capturedPosition == null) {
			this.capturedPosition = living.func_174791_d();
		}
		this.func_70107_b(living.field_70165_t, living.field_70163_u, living.field_70161_v);
		living.field_70159_w = 0.0D;
		// Downward velocity is kept while upward velocity is removed; the teleport below still
		// snaps the target to the anchor.
		living.field_70181_x = Math.min(0.0D, living.field_70181_x);
		living.field_70179_y = 0.0D;
		living.field_70133_I = true;
		living.field_70143_R = 0.0F;
		living.func_70634_a(this.capturedPosition.field_72450_a, this.capturedPosition.field_72448_b,
				this.capturedPosition.field_72449_c);
		// A 5-tick Paralysis renewed every update, so it lapses within 5 ticks of release.
		living.func_70690_d(new PotionEffect(PotionParalysis.potion, 5, 0, false, false));
		if (!this.poseApplied) {
			ProcedureSync.EntityNBTTag.setAndSync(living, NarutomodModVariables.forceBowPose, true);
			this.poseApplied = true;
		}
		this.spawnWaterChains(living);
	}

	private void spawnWaterChains(EntityLivingBase living) {
		Particles.Renderer particles = new Particles.Renderer(this.field_70170_p, 64.0D);
		// Two spiral columns (side −1 and +1) of seven steps each rotate 0.35 rad per age tick.
		// Height goes up by 0.115 of the target height per step (top step at 0.08 + 1.242 for a
		// 1.8-tall target), and radius grows from 0.28 to 0.49.
		double spin = this.age * 0.35D;
		for (int side = -1; side <= 1; side += 2) {
			for (int step = 0; step < 7; step++) {
				double y = 0.08D + step * living.field_70131_O * 0.115D;
				double angle = spin + side * 0.9D + step * 0.55D;
				double radius = 0.28D + step * 0.035D;
				particles.spawnParticles(Particles.Types.WATER_SPLASH,
						living.field_70165_t + Math.cos(angle) * radius + side * living.field_70130_N * 0.32D,
						living.field_70163_u + y, living.field_70161_v + Math.sin(angle) * radius, 2, 0.03D, 0.02D,
						0.03D, 0.0D, 0.045D, 0.0D, new int[0]);
			}
		}
		particles.spawnParticles(Particles.Types.WHIRLPOOL, living.field_70165_t, living.field_70163_u + 0.05D,
				living.field_70161_v, 5, living.field_70130_N * 0.55D, 0.02D, living.field_70130_N * 0.55D, 0.0D,
				0.03D, 0.0D, new int[] { 0x507CCFFF, 7, 8, 240 });
		// All particles queued above go out in this single send.
		particles.send();
	}

	@Nullable
	private EntityLivingBase getTarget() {
		// Uses the cached target while it is alive; otherwise it scans every loaded entity for the
		// UUID, which costs a full pass each update while the target is absent.
		if (this.target != null && this.target.func_70089_S()) {
			return this.target;
		}
		if (this.targetId == null) {
			return null;
		}
		for (Entity entity : this.field_70170_p.field_72996_f) {
			if (entity instanceof EntityLivingBase && this.targetId.equals(entity.func_110124_au())) {
				this.target = (EntityLivingBase) entity;
				return this.target;
			}
		}
		return null;
	}

	public void func_70106_y() {
		// The target is resolved before removal so that the pose tag can still be cleared on it
		// afterwards.
		EntityLivingBase living = this.getTarget();
		super.func_70106_y();
		if (!this.field_70170_p.field_72995_K && this.poseApplied && living != null) {
			ProcedureSync.EntityNBTTag.removeAndSync(living, NarutomodModVariables.forceBowPose);
			this.poseApplied = false;
		}
	}

	protected void func_70037_a(NBTTagCompound compound) {
		if (compound.func_186855_b("Owner")) {
			this.ownerId = compound.func_186857_a("Owner");
		}
		if (compound.func_186855_b("Target")) {
			this.targetId = compound.func_186857_a("Target");
		}
		if (compound.func_74764_b("CapturedX")) {
			this.capturedPosition = new Vec3d(compound.func_74769_h("CapturedX"), compound.func_74769_h("CapturedY"),
					compound.func_74769_h("CapturedZ"));
		}
		// The target entity is not restored here; getTarget finds it by UUID on the next update. A
		// negative saved age is clamped to 0.
		this.age = Math.max(0, compound.func_74762_e("Age"));
	}

	protected void func_70014_b(NBTTagCompound compound) {
		if (this.ownerId != null) {
			compound.func_186854_a("Owner", this.ownerId);
		}
		if (this.targetId != null) {
			compound.func_186854_a("Target", this.targetId);
		}
		if (this.capturedPosition != null) {
			compound.func_74780_a("CapturedX", this.capturedPosition.field_72450_a);
			compound.func_74780_a("CapturedY", this.capturedPosition.field_72448_b);
			compound.func_74780_a("CapturedZ", this.capturedPosition.field_72449_c);
		}
		compound.func_74768_a("Age", this.age);
	}
}
