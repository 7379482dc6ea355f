/*
 * Builds a water arm out of a chain of WoodSegment entities that grows from the caster, seeks a
 * target, grabs it, and then holds it at a fixed spot relative to the caster while draining its
 * chakra and damaging it. The root segment, made by the public two-argument constructor, drives
 * the growth. On each update inside GROW_TICKS it appends one segment to the current tip, and it
 * steers toward the target once the chain passes ten segments. Each child segment checks only on
 * its first update whether it overlaps the target, and deals one hit if so. The root keeps the
 * capture state and saves it to NBT. Removing the root clears the knockback flag it put on the
 * target.
 */
package com.dalnevo.jutsus.elemental;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.Chakra;
import net.narutomod.item.ItemJutsu;
import net.narutomod.item.ItemMokuton;
import net.narutomod.potion.PotionHeaviness;
import net.narutomod.procedure.ProcedureUtils;

public final class WaterArmEntity extends ItemMokuton.WoodSegment implements ItemJutsu.IJutsu {
	/**
	 * Life span of the root in ticks. Each appended segment gets a shorter span (see the growth
	 * step), so segments added later expire sooner.
	 */
	private static final int DEFAULT_LIFESPAN = 300;
	/**
	 * Growth runs while the age is from 2 to 50, which gives at most 49 appended segments if every
	 * spawn succeeds.
	 */
	private static final int GROW_TICKS = 50;
	private int lifespan = DEFAULT_LIFESPAN;
	/**
	 * The segment that the next one attaches to. It starts as the root itself, and only the root
	 * uses it; children leave it null.
	 */
	private WaterArmEntity tip;
	private EntityLivingBase caster;
	private EntityLivingBase target;
	/**
	 * These three offsets are measured from the parent at the moment of capture. The yaw offset is
	 * relative to the parent's yaw, so the held target turns with the caster.
	 */
	private double targetDistance;
	private double targetYOffset;
	private float targetYawOffset;
	/**
	 * Counts growth updates in which the tip was within reach of the target. It is never reset, so
	 * it accumulates.
	 */
	private int reachedCount;
	private boolean captured;
	private boolean root;

	public WaterArmEntity(World world) {
		super(world);
	}

	public WaterArmEntity(EntityLivingBase caster, EntityLivingBase target) {
		this(caster.field_70170_p);
		this.caster = caster;
		this.target = target;
		this.root = true;
		this.func_70105_a(0.5F, 1.0F);
		// The segment is attached to the caster at a fixed offset and positioned at once, so it
		// already has a real position on its first update.
		this.setParent(caster);
		this.setOffset(-0.4D, 1.2D, 0.0D, 0.0F, 90.0F);
		this.setPositionAndRotationFromParent(1.0F);
		this.tip = this;
	}

	private WaterArmEntity(WaterArmEntity prev, float pitch, float yaw) {
		super(prev, pitch, yaw);
		// Caster and target are copied from the previous segment so that child hits are credited
		// to the same caster; the caller sets lifespan.
		this.caster = prev.caster;
		this.target = prev.target;
		this.func_70105_a(0.5F, 1.0F);
	}

	public void func_70071_h_() {
		super.func_70071_h_();
		this.func_70030_z();
		Entity entity = this.getParent();
		// Plays the sound on the first update half of the time, with pitch in [0.75, 1.1).
		if (this.field_70173_aa == 1 && this.field_70146_Z.nextFloat() < 0.5F) {
			this.func_184185_a(SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod",
					"waterstream")), 1.0F, this.field_70146_Z.nextFloat() * 0.35F + 0.75F);
		}
		// A segment lives only while its parent is alive and its age is below lifespan; otherwise
		// the server removes it in the else branch. Client copies return before any game logic
		// runs.
		if (entity != null && entity.func_70089_S() && this.field_70173_aa < this.lifespan) {
			if (this.field_70170_p.field_72995_K)
				return;
			if (this.root && this.field_70173_aa > 1 && this.field_70173_aa <= GROW_TICKS && this.tip != null) {
				// Default bend is a random yaw and pitch turn, each in [-15, 15) degrees, so the
				// arm wiggles until steering takes over.
				ProcedureUtils.Vec2f vec = new ProcedureUtils.Vec2f((this.field_70146_Z.nextFloat() - 0.5F) * 30.0F,
						(this.field_70146_Z.nextFloat() - 0.5F) * 30.0F);
				if (this.hasLivingTarget() && this.tip.getIndex() > 10) {
					// Number of reaching updates needed to capture, ceil(target width × 4 ÷
					// segment height): a 0.6-wide target and a 1.0-tall segment give ceil(2.4) =
					// 3.
					int segments = Math.max(1, MathHelper
							.func_76123_f(this.target.field_70130_N * 4.0F / this.field_70131_O));
					Vec3d vec3d = this.target.func_174791_d().func_72441_c(0.0D, this.target.field_70131_O * 0.5D, 0.0D);
					double dist = this.tip.func_70011_f(vec3d.field_72450_a, vec3d.field_72448_b, vec3d.field_72449_c);
					float maxLen = this.field_70131_O + 0.5F;
					// Damps the turn by distance: with maxLen 1.5 and width 0.6, dist 3 gives 1.5
					// ÷ 3.6 ≈ 0.42, and up close dist is clamped to 1.5, giving 1.5 ÷ 2.1 ≈ 0.71.
					float lenRatio = maxLen
							/ (this.target.field_70130_N + MathHelper.func_76131_a((float) dist, maxLen, 4.4F));
					vec = ProcedureUtils.getYawPitchFromVec(vec3d.func_178788_d(this.tip.func_174791_d()))
							.add(-this.tip.field_70177_z, 90.0F - this.tip.field_70125_A).scale(lenRatio);
					// Reach test: for example 0.6 + 1.0 means within 1.6 blocks of the target's
					// mid-height point.
					if ((float) dist < this.target.field_70130_N + this.field_70131_O)
						this.reachedCount++;
					// Before capture, each reach applies Heaviness with amplifier max(1, reached ×
					// 6 ÷ segments); with 3 segments, reaches 1 and 2 give 2 and 4.
					if (!this.captured && this.reachedCount > 0) {
						if (this.reachedCount >= segments) {
							vec3d = this.target.func_174791_d().func_178788_d(entity.func_174791_d());
							this.targetDistance = MathHelper
									.func_76133_a(vec3d.field_72450_a * vec3d.field_72450_a
											+ vec3d.field_72449_c * vec3d.field_72449_c);
							this.targetYOffset = vec3d.field_72448_b;
							this.targetYawOffset = MathHelper.func_76142_g(ProcedureUtils
									.getYawFromVec(vec3d.field_72450_a, vec3d.field_72449_c) - entity.field_70177_z);
							this.captured = true;
							// Only the root sets this flag, and only the root's removal clears it.
							this.target.getEntityData().func_74757_a("TempData_disableKnockback", true);
						} else {
							this.target.func_70690_d(new PotionEffect(PotionHeaviness.potion, 4,
									Math.max(1, this.reachedCount * 6 / segments), false, false));
						}
					}
				}
				WaterArmEntity arm = new WaterArmEntity(this.tip, vec.x, vec.y);
				// The new segment's span is shortened by twice the root's age: at age 20, 300 − 40
				// = 260.
				arm.lifespan = this.lifespan - this.field_70173_aa * 2;
				// The tip advances only when the spawn succeeds, so a failed spawn is retried on
				// the same tip next update.
				if (this.field_70170_p.func_72838_d(arm)) {
					this.tip = arm;
				}
			}
			if (!this.root && this.field_70173_aa == 1 && this.targetTargetable()
					&& this.func_174813_aQ().func_72326_a(this.target.func_174813_aQ())) {
				// Zeroing the target's hurt cooldown lets this hit land even right after another
				// one.
				this.target.field_70172_ad = 0;
				this.target.func_70097_a(ItemJutsu.causeJutsuDamage(this, this.caster),
						AddonJutsuDamage.scale(7.0F));
			}
			if (this.root && this.captured && this.targetTargetable()
					&& this.field_70173_aa < this.lifespan - 40) {
				// Rotates a vector of length targetDistance by −(caster yaw + offset), where
				// 0.017453292 is π/180, then adds the caster position and the Y offset.
				Vec3d vec = new Vec3d(0.0D, 0.0D, this.targetDistance)
						.func_178785_b(-(entity.field_70177_z + this.targetYawOffset) * 0.017453292F).func_72441_c(
								entity.field_70165_t, this.targetYOffset + entity.field_70163_u, entity.field_70161_v);
				this.target.func_70634_a(vec.field_72450_a, vec.field_72448_b, vec.field_72449_c);
				this.target.field_70159_w = 0.0D;
				this.target.field_70181_x = 0.0D;
				this.target.field_70179_y = 0.0D;
				this.target.field_70133_I = true;
				this.target.field_70143_R = 0.0F;
				this.target.func_70690_d(new PotionEffect(PotionHeaviness.potion, 4, 6, false, false));
				// Every 10 ticks drains 20 chakra and deals scaled 4 damage.
				if (this.field_70173_aa % 10 == 0) {
					Chakra.pathway(this.target).consume(20.0D);
					this.target.field_70172_ad = 0;
					this.target.func_70097_a(ItemJutsu.causeJutsuDamage(this, this.caster),
							AddonJutsuDamage.scale(4.0F));
				}
			}
		} else if (!this.field_70170_p.field_72995_K) {
			this.func_70106_y();
		}
	}

	private boolean hasLivingTarget() {
		return this.target != null && this.target.func_70089_S();
	}

	private boolean targetTargetable() {
		return this.target != null && ItemJutsu.canTarget(this.target);
	}

	public void func_70106_y() {
		if (this.root && this.target != null) {
			this.target.getEntityData().func_82580_o("TempData_disableKnockback");
		}
		super.func_70106_y();
	}

	protected void func_70037_a(NBTTagCompound compound) {
		super.func_70037_a(compound);
		Entity parent = this.getParent();
		// The caster is rebuilt from the parent restored by super, and the target is looked up
		// only on a server world. If the target is not loaded it stays null, so the arm neither
		// steers nor holds.
		this.caster = (parent instanceof EntityLivingBase) ? (EntityLivingBase) parent : null;
		Entity target = (compound.func_186855_b("TargetUuid") && this.field_70170_p instanceof WorldServer)
				? ((WorldServer) this.field_70170_p).func_175733_a(compound.func_186857_a("TargetUuid"))
				: null;
		this.target = (target instanceof EntityLivingBase) ? (EntityLivingBase) target : null;
		this.lifespan = compound.func_74764_b("Lifespan") ? Math.max(1, compound.func_74762_e("Lifespan"))
				: DEFAULT_LIFESPAN;
		this.root = compound.func_74767_n("Root");
		this.captured = compound.func_74767_n("Captured");
		this.targetDistance = compound.func_74769_h("TargetDistance");
		this.targetYOffset = compound.func_74769_h("TargetYOffset");
		this.targetYawOffset = compound.func_74760_g("TargetYawOffset");
		this.reachedCount = compound.func_74762_e("ReachedCount");
		// After a reload the root's tip is reset to itself, so growth appends at the root, not at
		// the old tip.
		if (this.root) {
			this.tip = this;
		}
	}

	protected void func_70014_b(NBTTagCompound compound) {
		super.func_70014_b(compound);
		if (this.target != null) {
			compound.func_186854_a("TargetUuid", this.target.func_110124_au());
		}
		compound.func_74768_a("Lifespan", this.lifespan);
		compound.func_74757_a("Root", this.root);
		compound.func_74757_a("Captured", this.captured);
		compound.func_74780_a("TargetDistance", this.targetDistance);
		compound.func_74780_a("TargetYOffset", this.targetYOffset);
		compound.func_74776_a("TargetYawOffset", this.targetYawOffset);
		compound.func_74768_a("ReachedCount", this.reachedCount);
	}

	public ItemJutsu.JutsuEnum.Type getJutsuType() {
		return ItemJutsu.JutsuEnum.Type.SUITON;
	}
}
