/*
 * Spawns homing sharks that fork into two smaller copies at each split and keep their generation,
 * target and starting scale in synced data parameters. The public constructor starts generation 0
 * from the shooter. Each tick, func_70071_h_ steers a shark at its target, shrinks it, and calls
 * split on a timer or when the shark comes close; onImpact does the same on a collision. split
 * spawns two children through the private constructor with the next generation and a smaller
 * scale, then ends the parent, so one generation-0 shark can lead to sixteen generation-4 sharks,
 * and these call explode instead. The target is held as both a numeric id and a UUID so it can be
 * found again after a reload.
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
import net.narutomod.entity.EntitySuitonShark;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureAoeCommand;

/**
 * Homing water sharks. A shark splits in two on impact or after a few ticks
 * until reaching four generations; the last generation explodes on impact.
 */
public final class MultiWaterSharkEntity extends EntitySuitonShark.EC {
	/**
	 * Stored in the entity's data manager so each value is synced to clients and survives through
	 * func_70014_b and func_70037_a.
	 */
	private static final DataParameter<Integer> GENERATION = EntityDataManager.<Integer>func_187226_a(MultiWaterSharkEntity.class, DataSerializers.field_187192_b);
	private static final DataParameter<Integer> TARGET_ID = EntityDataManager.<Integer>func_187226_a(MultiWaterSharkEntity.class, DataSerializers.field_187192_b);
	private static final DataParameter<Float> START_SCALE = EntityDataManager.<Float>func_187226_a(MultiWaterSharkEntity.class, DataSerializers.field_187193_c);
	private static final int MAX_GENERATION = 4;
	/**
	 * Each child starts at this fraction of its parent's start scale, never below 0.28. For
	 * example, a start of 4.0 gives 2.24, then 1.2544, 0.7025 and 0.3934; a start of 1.5 gives
	 * 0.84, then 0.4704, then 0.28 twice.
	 */
	private static final float CHILD_SCALE = 0.56f;

	private boolean splitting;
	private UUID targetUuid;

	/**
	 * Used when the entity is built without a shooter, for example from saved data; the values
	 * come from the func_70088_a defaults until func_70037_a fills them in.
	 */
	public MultiWaterSharkEntity(World world) {
		super(world);
	}

	public MultiWaterSharkEntity(EntityLivingBase shooter, float scale, EntityLivingBase target) {
		super(shooter, scale);
		this.setGeneration(0);
		this.setStartScale(scale);
		this.setTarget(target);
		// Set above the 30 that func_70071_h_ compares getTicksAlive() against, so homing is not
		// held back by that check.
		this.ticksAlive = 31;
		this.setEntityScale(scale);
		Vec3d look = shooter.func_70040_Z();
		Vec3d start = shooter.func_174824_e(1.0f).func_178787_e(look.func_186678_a(1.8));
		// Placed 1.8 blocks ahead along the shooter's look vector and lowered by a quarter of
		// field_70131_O.
		this.func_70107_b(start.field_72450_a, start.field_72448_b - this.field_70131_O * 0.25, start.field_72449_c);
		Vec3d direction = target != null && target.func_70089_S()
				? target.func_174824_e(1.0f).func_178788_d(this.func_174791_d())
				: look;
		// Aims at the target's eye position when the target is alive, otherwise along the look
		// vector, with zero spread.
		this.func_70186_c(direction.field_72450_a, direction.field_72448_b, direction.field_72449_c, 0.9f, 0.0f);
	}

	private MultiWaterSharkEntity(EntityLivingBase shooter, float scale, int generation,
			EntityLivingBase target, Vec3d pos, Vec3d motion, double sideOffset) {
		super(shooter, scale);
		this.setGeneration(generation);
		this.setStartScale(scale);
		this.setTarget(target);
		this.ticksAlive = 31;
		Vec3d orthogonal = new Vec3d(motion.field_72450_a, 0.0, motion.field_72449_c);
		// Uses the horizontal perpendicular (-z, 0, x) of the parent's motion, so children with
		// offsets of +spread and -spread land on opposite sides. If the horizontal motion is near
		// zero, the x axis is used instead.
		Vec3d side = orthogonal.func_189985_c() > 1.0e-5
				? new Vec3d(-orthogonal.field_72449_c, 0.0, orthogonal.field_72450_a).func_72432_b().func_186678_a(sideOffset)
				: new Vec3d(sideOffset, 0.0, 0.0);
		// Pulls the child back 0.72 along the parent's horizontal heading. Odd generations are
		// also raised by 0.08.
		Vec3d back = orthogonal.func_189985_c() > 1.0e-5
				? orthogonal.func_72432_b().func_186678_a(-0.72)
				: Vec3d.field_186680_a;
		this.func_70107_b(pos.field_72450_a + side.field_72450_a + back.field_72450_a,
				pos.field_72448_b + side.field_72448_b + 0.08 * (generation & 1),
				pos.field_72449_c + side.field_72449_c + back.field_72449_c);
		this.setEntityScale(scale);
		Vec3d direction = target != null && target.func_70089_S()
				? target.func_174824_e(1.0f).func_178788_d(this.func_174791_d())
				: motion;
		// A child spawned exactly on its target, or from a stopped parent, would have no usable
		// direction, so it falls back to the shooter's look vector.
		if (direction.func_189985_c() < 1.0e-5) {
			direction = shooter.func_70040_Z();
		}
		// Children get a spread of 2.5 where the root gets none, so the two siblings drift apart.
		this.func_70186_c(direction.field_72450_a, direction.field_72448_b, direction.field_72449_c, this.func_70090_H() ? 0.95f : 0.9f, 2.5f);
	}

	@Override
	protected void func_70088_a() {
		super.func_70088_a();
		// A TARGET_ID of -1 means no target.
		this.func_184212_Q().func_187214_a(GENERATION, Integer.valueOf(0));
		this.func_184212_Q().func_187214_a(TARGET_ID, Integer.valueOf(-1));
		this.func_184212_Q().func_187214_a(START_SCALE, Float.valueOf(1.0f));
	}

	@Override
	public void func_70071_h_() {
		super.func_70071_h_();
		// All splitting, exploding and steering happen only on the side where field_72995_K is
		// false.
		if (this.field_70128_L || this.field_70170_p.field_72995_K) {
			return;
		}
		EntityLivingBase target = this.getTarget();
		if (target != null && target.func_70089_S() && this.getTicksAlive() > 30) {
			Vec3d toTarget = target.func_174824_e(1.0f).func_178788_d(this.func_174791_d());
			if (toTarget.func_189985_c() > 1.0e-5) {
				this.func_70186_c(toTarget.field_72450_a, toTarget.field_72448_b, toTarget.field_72449_c, this.func_70090_H() ? 0.95f : 0.9f, 0.0f);
			}
			// The reach grows with both widths but is never below 1.15. For example, widths of 0.6
			// and 0.6 give 0.48 + 0.3 = 0.78, which is raised to 1.15.
			double impactRange = Math.max(1.15, this.field_70130_N * 0.8 + target.field_70130_N * 0.5);
			// The tick check mirrors the one in onImpact, so a shark can't split or burst within
			// its first two ticks.
			if (this.field_70173_aa > 2 && toTarget.func_189985_c() <= impactRange * impactRange) {
				if (this.getGeneration() < MAX_GENERATION) {
					this.split();
				} else {
					this.explode();
				}
				return;
			}
		}
		// Generation-4 sharks neither shrink nor split on a timer; they only act on impact or when
		// close to the target.
		if (this.getGeneration() >= MAX_GENERATION) {
			return;
		}
		// Shrink towards the split size, then split on schedule
		int splitAt = this.getGeneration() == 0 ? 10 : 6;
		if (this.field_70173_aa >= 1) {
			// By splitAt the scale reaches 58% of the start scale. For example, at generation 0
			// and tick 5, progress is 0.5 and the scale is 0.79 times the start.
			float progress = Math.min(1.0f, this.field_70173_aa / (float) splitAt);
			this.setEntityScale(this.getStartScale() * (1.0f - progress * 0.42f));
		}
		if (this.field_70173_aa >= splitAt) {
			this.split();
		}
	}

	protected void onImpact(RayTraceResult result) {
		// Hits on the shooter itself, and hits during the first two ticks, are ignored.
		if (this.field_70170_p.field_72995_K || (result.field_72308_g != null && result.field_72308_g.equals(this.shootingEntity)) || this.field_70173_aa <= 2) {
			return;
		}
		if (this.getGeneration() < MAX_GENERATION) {
			this.split();
		} else {
			this.explode();
		}
	}

	private void split() {
		// The splitting flag stops a second split when both func_70071_h_ and onImpact reach this
		// method in one tick; without it the shark would spawn four children.
		if (this.splitting || this.field_70128_L || this.getGeneration() >= MAX_GENERATION) {
			return;
		}
		this.splitting = true;
		EntityLivingBase shooter = this.shootingEntity;
		// Without a living shooter, the shark is ended and no children are made.
		if (shooter == null || !shooter.func_70089_S()) {
			this.func_70106_y();
			return;
		}
		int childGeneration = this.getGeneration() + 1;
		float childScale = Math.max(0.28f, this.getStartScale() * CHILD_SCALE);
		Vec3d pos = this.func_174791_d();
		Vec3d motion = new Vec3d(this.field_70159_w, this.field_70181_x, this.field_70179_y);
		EntityLivingBase target = this.getTarget();
		// The side offset scales with child size, with a floor of 0.12. For example, a child scale
		// of 2.24 gives 0.4928.
		double spread = Math.max(0.12, childScale * 0.22);
		this.field_70170_p.func_72838_d(new MultiWaterSharkEntity(shooter, childScale, childGeneration, target, pos, motion, spread));
		this.field_70170_p.func_72838_d(new MultiWaterSharkEntity(shooter, childScale, childGeneration, target, pos, motion, -spread));
		this.func_70106_y();
	}

	private void explode() {
		if (this.field_70128_L || this.field_70170_p.field_72995_K) {
			return;
		}
		EntityLivingBase shooter = this.shootingEntity;
		float scale = this.getEntityScale();
		// For example, a final-generation shark at scale 0.3934 gets a radius of max(1.25, 0.98) =
		// 1.25, a base damage of 6.29 (or 9.44 when func_70090_H is true), and an explosion
		// strength of 0.8.
		float radius = Math.max(1.25f, scale * 2.5f);
		float damage = AddonJutsuDamage.scale(
				Math.max(4.0f, scale * (this.func_70090_H() ? 24.0f : 16.0f)));
		ProcedureAoeCommand.set(this, 0.0, radius)
				.exclude(shooter)
				.damageEntities(ItemJutsu.causeJutsuDamage(this, shooter), damage);
		this.field_70170_p.func_72885_a(shooter, this.field_70165_t, this.field_70163_u, this.field_70161_v, Math.max(0.8f, scale * 2.0f), false, false);
		this.func_70106_y();
	}

	private EntityLivingBase getTarget() {
		// The numeric id can point to a different entity once ids are reused, so a UUID mismatch
		// discards it. On a WorldServer the UUID lookup then finds the target again and refreshes
		// TARGET_ID.
		Entity entity = this.field_70170_p.func_73045_a(this.func_184212_Q().func_187225_a(TARGET_ID).intValue());
		if (entity != null && this.targetUuid != null && !this.targetUuid.equals(entity.func_110124_au())) {
			entity = null;
		}
		if (!(entity instanceof EntityLivingBase) && this.targetUuid != null && this.field_70170_p instanceof WorldServer) {
			entity = ((WorldServer) this.field_70170_p).func_175733_a(this.targetUuid);
			if (entity instanceof EntityLivingBase) {
				this.func_184212_Q().func_187227_b(TARGET_ID, Integer.valueOf(entity.func_145782_y()));
			}
		}
		return entity instanceof EntityLivingBase ? (EntityLivingBase) entity : null;
	}

	private void setTarget(EntityLivingBase target) {
		this.targetUuid = target == null ? null : target.func_110124_au();
		this.func_184212_Q().func_187227_b(TARGET_ID, Integer.valueOf(target == null ? -1 : target.func_145782_y()));
	}

	private int getGeneration() {
		return this.func_184212_Q().func_187225_a(GENERATION).intValue();
	}

	private void setGeneration(int value) {
		this.func_184212_Q().func_187227_b(GENERATION, Integer.valueOf(value));
	}

	private float getStartScale() {
		return this.func_184212_Q().func_187225_a(START_SCALE).floatValue();
	}

	private void setStartScale(float value) {
		this.func_184212_Q().func_187227_b(START_SCALE, Float.valueOf(value));
	}

	@Override
	protected void func_70037_a(NBTTagCompound compound) {
		super.func_70037_a(compound);
		this.setGeneration(compound.func_74762_e("MultiGeneration"));
		this.func_184212_Q().func_187227_b(TARGET_ID, Integer.valueOf(compound.func_74762_e("MultiTarget")));
		// Older saves without a start scale fall back to the current entity scale.
		this.setStartScale(compound.func_74764_b("MultiStartScale") ? compound.func_74760_g("MultiStartScale") : this.getEntityScale());
		this.targetUuid = compound.func_186855_b("MultiTargetUuid") ? compound.func_186857_a("MultiTargetUuid") : null;
	}

	@Override
	protected void func_70014_b(NBTTagCompound compound) {
		super.func_70014_b(compound);
		compound.func_74768_a("MultiGeneration", this.getGeneration());
		compound.func_74768_a("MultiTarget", this.func_184212_Q().func_187225_a(TARGET_ID).intValue());
		compound.func_74776_a("MultiStartScale", this.getStartScale());
		if (this.targetUuid != null) {
			compound.func_186854_a("MultiTargetUuid", this.targetUuid);
		}
	}
}
