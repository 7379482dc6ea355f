/*
 * Sends a shadow along the ground from a user to a target, then pins both in place while it
 * damages the target. The user and target entity ids and the shadow's reach are kept in synced
 * data, so the client can draw the shadow's head with getShadowHead. The strangle countdown and
 * the hold positions are server-side fields that are saved to NBT. Each tick the entity follows
 * the user. Before the hold, reach grows until it covers the horizontal gap; startStrangling then
 * records where both stand, and the hold phase keeps them there and damages the target until the
 * countdown ends or a check fails.
 */
package com.dalnevo.jutsus.elemental;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.narutomod.Particles;
import net.narutomod.item.ItemJutsu;

public final class ShadowStrangleEntity extends Entity implements ItemJutsu.IJutsu {
	/**
	 * Both ids start at -1 in func_70088_a. A world lookup that finds no entity, or a non-living
	 * one, makes getUser and getTarget return null, and that ends the jutsu on the next tick.
	 */
	private static final DataParameter<Integer> USER_ID =
			EntityDataManager.func_187226_a(ShadowStrangleEntity.class, DataSerializers.field_187192_b);
	private static final DataParameter<Integer> TARGET_ID =
			EntityDataManager.func_187226_a(ShadowStrangleEntity.class, DataSerializers.field_187192_b);
	/**
	 * While approaching, this is the reach in blocks, added to every tick. While holding, it is
	 * reset to the current user–target distance, so the drawn head stays on the target.
	 */
	private static final DataParameter<Float> PROGRESS =
			EntityDataManager.func_187226_a(ShadowStrangleEntity.class, DataSerializers.field_187193_c);

	private static final double MAX_RANGE = 36.0D;
	/**
	 * Counted against the entity's age, and checked only before the hold begins.
	 */
	private static final int MAX_LIFE = 70;
	private static final int STRANGLE_TICKS = 100;
	/**
	 * Damage lands when the countdown is a multiple of 10: at 100, 90, … 10. Over the 100-tick
	 * hold that is ten hits of 7.5, or 75 in all.
	 */
	private static final int STRANGLE_DAMAGE_INTERVAL = 10;
	private static final float STRANGLE_DAMAGE_PER_TICK = 7.5F;

	/**
	 * Zero means still approaching; a positive value is the number of hold ticks left.
	 */
	private int strangleTicks;
	private double userHoldX;
	private double userHoldY;
	private double userHoldZ;
	private double targetHoldX;
	private double targetHoldY;
	private double targetHoldZ;

	public ShadowStrangleEntity(World world) {
		super(world);
		this.func_70105_a(0.01F, 0.01F);
		this.field_70178_ae = true;
	}

	public ShadowStrangleEntity(EntityLivingBase user, EntityLivingBase target) {
		this(user.field_70170_p);
		this.field_70180_af.func_187227_b(USER_ID, Integer.valueOf(user.func_145782_y()));
		this.field_70180_af.func_187227_b(TARGET_ID, Integer.valueOf(target.func_145782_y()));
		// The shadow starts at the user's feet and keeps following them in func_70071_h_.
		this.func_70107_b(user.field_70165_t, user.field_70163_u, user.field_70161_v);
	}

	@Override protected void func_70088_a() {
		this.field_70180_af.func_187214_a(USER_ID, Integer.valueOf(-1));
		this.field_70180_af.func_187214_a(TARGET_ID, Integer.valueOf(-1));
		this.field_70180_af.func_187214_a(PROGRESS, Float.valueOf(0.0F));
	}

	public EntityLivingBase getUser() {
		Entity entity = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(USER_ID).intValue());
		return entity instanceof EntityLivingBase ? (EntityLivingBase) entity : null;
	}

	public EntityLivingBase getTarget() {
		Entity entity = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(TARGET_ID).intValue());
		return entity instanceof EntityLivingBase ? (EntityLivingBase) entity : null;
	}

	public float getProgress() {
		return this.field_70180_af.func_187225_a(PROGRESS).floatValue();
	}

	@Override public ItemJutsu.JutsuEnum.Type getJutsuType() {
		return ItemJutsu.JutsuEnum.Type.INTON;
	}

	@Override public void func_70071_h_() {
		super.func_70071_h_();
		EntityLivingBase user = this.getUser();
		EntityLivingBase target = this.getTarget();
		// This is read before the checks, so once the hold starts the lifetime and range limits no
		// longer apply. Death and canTarget still end it.
		boolean strangling = this.strangleTicks > 0;
		if (user == null || target == null || !user.func_70089_S() || !target.func_70089_S()
				|| !ItemJutsu.canTarget(target) || (!strangling && (this.field_70173_aa > MAX_LIFE
				|| user.func_70032_d(target) > MAX_RANGE))) {
			// Only the server removes the entity. The client just stops updating.
			if (!this.field_70170_p.field_72995_K) {
				this.func_70106_y();
			}
			return;
		}
		this.func_70107_b(user.field_70165_t, user.field_70163_u, user.field_70161_v);
		if (this.field_70170_p.field_72995_K) {
			return;
		}
		// In the hold phase, both entities are pinned first and the reach is synced before damage
		// is dealt.
		if (strangling) {
			this.holdStrangledEntities(user, target);
			this.field_70180_af.func_187227_b(PROGRESS, Float.valueOf((float) horizontalDistance(user, target)));
			if (this.strangleTicks % STRANGLE_DAMAGE_INTERVAL == 0) {
				// Invulnerability frames are cleared, so each interval hit lands even if the
				// target was just hurt.
				target.field_70172_ad = 0;
				target.func_70097_a(ItemJutsu.causeJutsuDamage(this, user), STRANGLE_DAMAGE_PER_TICK);
			}
			this.strangleTicks--;
			if (this.strangleTicks <= 0) {
				this.func_70106_y();
			}
			return;
		}
		// Each tick adds 0.74 plus a bonus of 0.01 per tick of age, capped at 0.35. At age 10 the
		// reach grows by 0.84 per tick; from age 35 on, by 1.09.
		float progress = this.getProgress() + 0.74F + Math.min(0.35F, this.field_70173_aa * 0.01F);
		this.field_70180_af.func_187227_b(PROGRESS, Float.valueOf(progress));
		double distance = horizontalDistance(user, target);
		// The 0.85 slack starts the hold just before the head reaches the target, so the reach
		// does not have to match the distance exactly.
		if (progress + 0.85D >= distance) {
			this.startStrangling(user, target, distance);
			// If the sound is not registered, the lookup can return null; then the sound is
			// skipped and the particles still spawn.
			SoundEvent sound = SoundEvent.field_187505_a
					.func_82594_a(new ResourceLocation("narutomod", "shadow_sfx"));
			if (sound != null) {
				this.field_70170_p.func_184148_a(null, target.field_70165_t, target.field_70163_u,
						target.field_70161_v, sound, SoundCategory.PLAYERS, 1.0F, 0.65F);
			}
			Particles.spawnParticle(this.field_70170_p, Particles.Types.SMOKE,
					target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v,
					32, 0.25D, 0.35D, 0.25D, 0.0D, 0.02D, 0.0D, new int[]{0xD0000000, 18, 6, 240});
		}
	}

	/**
	 * Snapshots both positions once. Every later hold tick teleports the pair back to these
	 * coordinates.
	 */
	private void startStrangling(EntityLivingBase user, EntityLivingBase target, double distance) {
		this.strangleTicks = STRANGLE_TICKS;
		this.userHoldX = user.field_70165_t;
		this.userHoldY = user.field_70163_u;
		this.userHoldZ = user.field_70161_v;
		this.targetHoldX = target.field_70165_t;
		this.targetHoldY = target.field_70163_u;
		this.targetHoldZ = target.field_70161_v;
		this.field_70180_af.func_187227_b(PROGRESS, Float.valueOf((float) distance));
		this.holdStrangledEntities(user, target);
	}

	private void holdStrangledEntities(EntityLivingBase user, EntityLivingBase target) {
		freezeEntity(user, this.userHoldX, this.userHoldY, this.userHoldZ);
		freezeEntity(target, this.targetHoldX, this.targetHoldY, this.targetHoldZ);
	}

	/**
	 * Clears motion and fall distance, so a pinned entity cannot drift or gather fall damage. It
	 * then teleports the entity to the hold point and flags the velocity change for the client.
	 */
	private static void freezeEntity(EntityLivingBase entity, double x, double y, double z) {
		entity.field_70159_w = 0.0D;
		entity.field_70181_x = 0.0D;
		entity.field_70179_y = 0.0D;
		entity.field_70133_I = true;
		entity.field_70143_R = 0.0F;
		entity.func_70634_a(x, y, z);
	}

	/**
	 * Y is ignored, so the shadow's length is measured along the ground even when one side stands
	 * higher.
	 */
	private static double horizontalDistance(EntityLivingBase user, EntityLivingBase target) {
		double dx = user.field_70165_t - target.field_70165_t;
		double dz = user.field_70161_v - target.field_70161_v;
		return Math.sqrt(dx * dx + dz * dz);
	}

	/**
	 * Interpolates both positions by partialTicks for smooth drawing. It then moves from the user
	 * toward the target along the horizontal direction by min(length, progress), so the head never
	 * overshoots. The Y value stays the user's.
	 */
	public Vec3d getShadowHead(float partialTicks) {
		EntityLivingBase user = this.getUser();
		EntityLivingBase target = this.getTarget();
		if (user == null || target == null) {
			return this.func_174791_d();
		}
		Vec3d start = new Vec3d(
				user.field_70142_S + (user.field_70165_t - user.field_70142_S) * partialTicks,
				user.field_70137_T + (user.field_70163_u - user.field_70137_T) * partialTicks,
				user.field_70136_U + (user.field_70161_v - user.field_70136_U) * partialTicks);
		Vec3d end = new Vec3d(
				target.field_70142_S + (target.field_70165_t - target.field_70142_S) * partialTicks,
				target.field_70137_T + (target.field_70163_u - target.field_70137_T) * partialTicks,
				target.field_70136_U + (target.field_70161_v - target.field_70136_U) * partialTicks);
		Vec3d flat = new Vec3d(end.field_72450_a - start.field_72450_a, 0.0D, end.field_72449_c - start.field_72449_c);
		double length = flat.func_72433_c();
		// A near-zero gap would divide by almost zero when normalising, so the user's position is
		// returned instead.
		if (length < 0.001D) {
			return start;
		}
		double reach = Math.min(length, this.getProgress());
		Vec3d direction = flat.func_186678_a(1.0D / length);
		return start.func_178787_e(direction.func_186678_a(reach));
	}

	/**
	 * Only the countdown and the hold coordinates are stored; the ids and the reach live in synced
	 * data.
	 */
	@Override protected void func_70037_a(NBTTagCompound compound) {
		this.strangleTicks = compound.func_74762_e("StrangleTicks");
		this.userHoldX = compound.func_74769_h("UserHoldX");
		this.userHoldY = compound.func_74769_h("UserHoldY");
		this.userHoldZ = compound.func_74769_h("UserHoldZ");
		this.targetHoldX = compound.func_74769_h("TargetHoldX");
		this.targetHoldY = compound.func_74769_h("TargetHoldY");
		this.targetHoldZ = compound.func_74769_h("TargetHoldZ");
	}

	@Override protected void func_70014_b(NBTTagCompound compound) {
		compound.func_74768_a("StrangleTicks", this.strangleTicks);
		compound.func_74780_a("UserHoldX", this.userHoldX);
		compound.func_74780_a("UserHoldY", this.userHoldY);
		compound.func_74780_a("UserHoldZ", this.userHoldZ);
		compound.func_74780_a("TargetHoldX", this.targetHoldX);
		compound.func_74780_a("TargetHoldY", this.targetHoldY);
		compound.func_74780_a("TargetHoldZ", this.targetHoldZ);
	}
}
