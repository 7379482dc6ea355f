/*
 * Runs seven lightning techniques as one entity whose synchronised kind value selects the
 * behaviour. Static factories build each kind with a spawn point, direction, clamped power and an
 * absolute expiry tick. Each server tick the update checks the owner and the expiry, then
 * dispatches to a routine for that kind. Sphere and snake steer toward a target and move on both
 * sides; wave and web sweep growing areas and record who was struck so each entity is hit once;
 * combo, seal and illusion follow a target on a fixed tick schedule. Owner and target are kept
 * both as synced entity ids and as UUIDs.
 */
package com.dalnevo.jutsus.lightning;

import com.dalnevo.jutsus.nature.NatureJutsuContent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.entity.EntityLightningArc;
import net.narutomod.entity.EntityShieldBase;
import net.narutomod.item.ItemJutsu;

/** Server-synchronised lightning-release techniques. */
public final class RaitonTechniqueEntity extends Entity implements ItemJutsu.IJutsu {
	private static final float LIGHTNING_RAT_TREMOR_BASE_DAMAGE = 22.0F;
	private static final float FALSE_DARKNESS_BASE_DAMAGE = 22.0F;
	private static final float FALSE_DARKNESS_SCALE_DAMAGE = 8.0F;

	/**
	 * Kind ids are synced and saved to NBT; func_70037_a clamps a loaded kind to 0..6, so a new
	 * kind also needs that clamp raised.
	 */
	public static final int SPHERE = 0, WAVE = 1, SNAKE = 2, WEB = 3, COMBO = 4, SEAL = 5, ILLUSION = 6;

	/**
	 * These keys carry the state clients need for rendering; the server writes them and the client
	 * only reads them through the getters below.
	 */
	private static final DataParameter<Integer> KIND = EntityDataManager.func_187226_a(RaitonTechniqueEntity.class, DataSerializers.field_187192_b);
	private static final DataParameter<Integer> OWNER = EntityDataManager.func_187226_a(RaitonTechniqueEntity.class, DataSerializers.field_187192_b);
	private static final DataParameter<Integer> TARGET = EntityDataManager.func_187226_a(RaitonTechniqueEntity.class, DataSerializers.field_187192_b);
	private static final DataParameter<Float> POWER = EntityDataManager.func_187226_a(RaitonTechniqueEntity.class, DataSerializers.field_187193_c);
	private static final DataParameter<Float> DIR_X = EntityDataManager.func_187226_a(RaitonTechniqueEntity.class, DataSerializers.field_187193_c);
	private static final DataParameter<Float> DIR_Y = EntityDataManager.func_187226_a(RaitonTechniqueEntity.class, DataSerializers.field_187193_c);
	private static final DataParameter<Float> DIR_Z = EntityDataManager.func_187226_a(RaitonTechniqueEntity.class, DataSerializers.field_187193_c);
	/**
	 * Set on the server only for wave, web, combo, seal and illusion, so client-side growth
	 * animations can follow the server age; sphere and snake leave it at 0.
	 */
	private static final DataParameter<Integer> VISUAL_AGE =
			EntityDataManager.func_187226_a(RaitonTechniqueEntity.class, DataSerializers.field_187192_b);
	/**
	 * Key in the target's entity data holding an absolute world tick; updateSeal keeps the later
	 * of the stored and the new value.
	 */
	private static final String SEALED_UNTIL = "naruto_jutsu_addon:seven_hits_sealed_until";

	/**
	 * UUIDs already struck by a wave or web, keyed by the entity that actually took the hit (a
	 * ridden shield, if any), so a victim inside the area on many sweeps is damaged only once.
	 */
	private final Set<UUID> affected = new HashSet<>();
	private UUID ownerUuid, targetUuid;
	/**
	 * Absolute world tick, not a duration; func_70071_h_ ends the entity once world time reaches
	 * it.
	 */
	private long expiresAt;
	/**
	 * Server-only tick counter, advanced only after the owner and expiry checks pass; every
	 * schedule in the update routines counts from it.
	 */
	private int techniqueAge;
	private boolean resolved;
	/**
	 * Together these give allowVisualImpact a per-tick budget; -1 means no tick has been counted
	 * yet.
	 */
	private int visualBudgetAge = -1, visualImpacts;

	public RaitonTechniqueEntity(World world) {
		super(world);
		this.func_70105_a(0.7F, 0.7F);
		this.func_189654_d(true);
		this.field_70178_ae = true;
	}

	/**
	 * Shared setup for the factories: power is clamped to 0.9..30, a null target is stored as id
	 * -1 with no UUID, and the owner's look is a default direction that sphere, wave and snake
	 * replace.
	 */
	private RaitonTechniqueEntity(EntityLivingBase owner, int kind, float power, @Nullable EntityLivingBase target) {
		this(owner.field_70170_p);
		this.field_70180_af.func_187227_b(KIND, kind);
		this.field_70180_af.func_187227_b(OWNER, owner.func_145782_y());
		this.field_70180_af.func_187227_b(TARGET, target == null ? -1 : target.func_145782_y());
		this.field_70180_af.func_187227_b(POWER, MathHelper.func_76131_a(power, 0.9F, 30.0F));
		this.ownerUuid = owner.func_110124_au();
		this.targetUuid = target == null ? null : target.func_110124_au();
		Vec3d look = owner.func_70040_Z();
		this.setDirection(look);
	}

	/**
	 * yawOffset turns the owner's look about the vertical axis, so several spheres can fan out
	 * from one cast; it spawns 0.85 ahead of and 0.18 below the eyes, moves at 0.92 per tick and
	 * lasts 100 ticks.
	 */
	public static RaitonTechniqueEntity sphere(EntityLivingBase owner, @Nullable EntityLivingBase target, float power, float yawOffset) {
		RaitonTechniqueEntity entity = new RaitonTechniqueEntity(owner, SPHERE, power, target);
		Vec3d forward = rotateYaw(owner.func_70040_Z(), yawOffset).func_72432_b();
		entity.setDirection(forward);
		Vec3d spawn = owner.func_174824_e(1.0F).func_178787_e(forward.func_186678_a(0.85)).func_72441_c(0.0, -0.18, 0.0);
		entity.func_70107_b(spawn.field_72450_a, spawn.field_72448_b, spawn.field_72449_c);
		entity.field_70159_w = forward.field_72450_a * 0.92;
		entity.field_70181_x = forward.field_72448_b * 0.92;
		entity.field_70179_y = forward.field_72449_c * 0.92;
		entity.expiresAt = owner.field_70170_p.func_82737_E() + 100L;
		entity.func_70105_a(0.72F, 0.72F);
		return entity;
	}

	/**
	 * The wave has no velocity; it stays at its spawn point 0.7 ahead of and 0.65 below the eyes,
	 * and updateWave grows its reach along the stored direction over 40 ticks inside a 42-tick
	 * life.
	 */
	public static RaitonTechniqueEntity wave(EntityLivingBase owner, float power) {
		RaitonTechniqueEntity entity = new RaitonTechniqueEntity(owner, WAVE, power, null);
		Vec3d forward = owner.func_70040_Z().func_72432_b();
		entity.setDirection(forward);
		Vec3d spawn = owner.func_174824_e(1.0F).func_178787_e(forward.func_186678_a(0.7)).func_72441_c(0.0, -0.65, 0.0);
		entity.func_70107_b(spawn.field_72450_a, spawn.field_72448_b, spawn.field_72449_c);
		entity.expiresAt = owner.field_70170_p.func_82737_E() + 42L;
		entity.field_70145_X = true;
		return entity;
	}

	public static RaitonTechniqueEntity snake(EntityLivingBase owner, EntityLivingBase target, float power) {
		RaitonTechniqueEntity entity = new RaitonTechniqueEntity(owner, SNAKE, power, target);
		Vec3d forward = owner.func_70040_Z().func_72432_b();
		entity.setDirection(forward);
		Vec3d spawn = owner.func_174824_e(1.0F).func_178787_e(forward.func_186678_a(0.8)).func_72441_c(0.0, -0.25, 0.0);
		entity.func_70107_b(spawn.field_72450_a, spawn.field_72448_b, spawn.field_72449_c);
		entity.field_70159_w = forward.field_72450_a * 0.82;
		entity.field_70181_x = forward.field_72448_b * 0.82;
		entity.field_70179_y = forward.field_72449_c * 0.82;
		// Lifetime grows with power up to a cap: power 10 gives 40 + 20 = 60 ticks, and any power
		// of 20 or more gives 80.
		entity.expiresAt = owner.field_70170_p.func_82737_E() + 40L + (long) (Math.min(20.0F, power) * 2.0F);
		entity.func_70105_a(0.9F, 0.7F);
		return entity;
	}

	public static RaitonTechniqueEntity web(EntityLivingBase owner, float power) {
		RaitonTechniqueEntity entity = new RaitonTechniqueEntity(owner, WEB, power, null);
		// Sampling 0.2 below the feet finds the block the owner stands on; an owner at y 64.0
		// gives block y 63, so the web sits at 64.02.
		BlockPos feet = new BlockPos(owner.field_70165_t, owner.field_70163_u - 0.2, owner.field_70161_v);
		entity.func_70107_b(owner.field_70165_t, feet.func_177956_o() + 1.02, owner.field_70161_v);
		entity.expiresAt = owner.field_70170_p.func_82737_E() + 100L;
		entity.field_70145_X = true;
		return entity;
	}

	public static RaitonTechniqueEntity combo(EntityLivingBase owner, EntityLivingBase target) {
		// Combo, seal and illusion ignore power, except that illusion uses 0.9 against 1.0 to mark
		// a resisted cast for isResistedVisual.
		RaitonTechniqueEntity entity = new RaitonTechniqueEntity(owner, COMBO, 1.0F, target);
		entity.func_70107_b(target.field_70165_t, target.field_70163_u, target.field_70161_v);
		entity.expiresAt = owner.field_70170_p.func_82737_E() + 36L;
		entity.field_70145_X = true;
		return entity;
	}

	public static RaitonTechniqueEntity seal(EntityLivingBase owner, EntityLivingBase target) {
		RaitonTechniqueEntity entity = new RaitonTechniqueEntity(owner, SEAL, 1.0F, target);
		entity.func_70107_b(target.field_70165_t, target.field_70163_u, target.field_70161_v);
		entity.expiresAt = owner.field_70170_p.func_82737_E() + 12L;
		entity.field_70145_X = true;
		return entity;
	}

	public static RaitonTechniqueEntity illusion(EntityLivingBase owner, EntityLivingBase target, boolean resisted) {
		RaitonTechniqueEntity entity = new RaitonTechniqueEntity(owner, ILLUSION, resisted ? 0.9F : 1.0F, target);
		entity.func_70107_b(target.field_70165_t, target.field_70163_u, target.field_70161_v);
		entity.expiresAt = owner.field_70170_p.func_82737_E() + 24L;
		entity.field_70145_X = true;
		return entity;
	}

	@Override
	protected void func_70088_a() {
		this.field_70180_af.func_187214_a(KIND, 0);
		this.field_70180_af.func_187214_a(OWNER, -1);
		this.field_70180_af.func_187214_a(TARGET, -1);
		this.field_70180_af.func_187214_a(POWER, 0.9F);
		this.field_70180_af.func_187214_a(DIR_X, 0.0F);
		this.field_70180_af.func_187214_a(DIR_Y, 0.0F);
		this.field_70180_af.func_187214_a(DIR_Z, 1.0F);
		this.field_70180_af.func_187214_a(VISUAL_AGE, 0);
	}

	public int getKind() {
		return this.field_70180_af.func_187225_a(KIND);
	}

	public float getPower() {
		return this.field_70180_af.func_187225_a(POWER);
	}

	public Vec3d getDirection() {
		Vec3d direction = new Vec3d(this.field_70180_af.func_187225_a(DIR_X), this.field_70180_af.func_187225_a(DIR_Y), this.field_70180_af.func_187225_a(DIR_Z));
		// A near-zero stored vector, squared length at most 1e-6, falls back to +Z so callers
		// always get a unit vector.
		return direction.func_189985_c() > 1.0E-6 ? direction.func_72432_b() : new Vec3d(0.0, 0.0, 1.0);
	}

	private void setDirection(Vec3d direction) {
		Vec3d normal = direction.func_189985_c() > 1.0E-6 ? direction.func_72432_b() : new Vec3d(0.0, 0.0, 1.0);
		this.field_70180_af.func_187227_b(DIR_X, (float) normal.field_72450_a);
		this.field_70180_af.func_187227_b(DIR_Y, (float) normal.field_72448_b);
		this.field_70180_af.func_187227_b(DIR_Z, (float) normal.field_72449_c);
	}

	/**
	 * Web power 10 gives 4 + 4 = 8 and reaches the 12 cap at power 20; other kinds grow slowly,
	 * power 30 giving 1.4 + 4.2 = 5.6.
	 */
	public float getMaximumRadius() {
		return this.getKind() == WEB
				? Math.min(12.0F, 4.0F + this.getPower() * 0.4F)
				: Math.min(8.0F, 1.4F + this.getPower() * 0.14F);
	}

	public float getVisualRadius(float partialTicks) {
		if (this.getKind() == WEB) {
			float progress = MathHelper.func_76131_a(this.getVisualAge(partialTicks) / 14.0F, 0.0F, 1.0F);
			// Web radius eases out over 14 ticks: at age 7 progress is 0.5, so the radius is 1 -
			// 0.25 = 75 percent of the maximum, and from age 14 it stays at the maximum.
			return this.getMaximumRadius() * (1.0F - (1.0F - progress) * (1.0F - progress));
		}
		if (this.getKind() == WAVE) return 1.4F + this.getWaveFront(partialTicks) * 0.14F;
		return 0.7F;
	}

	public float getWaveRange() {
		// Power 10 gives 6 + 20 = 26 blocks; power 30, the clamp ceiling, gives exactly the 66
		// cap.
		return Math.min(66.0F, 6.0F + this.getPower() * 2.0F);
	}

	public float getWaveFront(float partialTicks) {
		// The front moves linearly over 40 ticks, so with a 26-block range it sits at 13 blocks at
		// age 20.
		return this.getWaveRange() * MathHelper.func_76131_a(this.getVisualAge(partialTicks) / 40.0F, 0.0F, 1.0F);
	}

	public float getVisualAge(float partialTicks) {
		return Math.max(0, this.field_70180_af.func_187225_a(VISUAL_AGE)) + partialTicks;
	}

	/**
	 * Only illusion uses this; its factory stores 0.9 when resisted and 1.0 otherwise, and 0.95
	 * separates the two.
	 */
	public boolean isResistedVisual() {
		return this.getKind() == ILLUSION && this.getPower() < 0.95F;
	}

	@Nullable
	public EntityLivingBase getOwnerLiving() {
		return resolveLiving(this.field_70180_af.func_187225_a(OWNER), this.ownerUuid, OWNER);
	}

	@Nullable
	public EntityLivingBase getTargetLiving() {
		return resolveLiving(this.field_70180_af.func_187225_a(TARGET), this.targetUuid, TARGET);
	}

	@Nullable
	private EntityLivingBase resolveLiving(int id, @Nullable UUID uuid, DataParameter<Integer> key) {
		Entity entity = this.field_70170_p.func_73045_a(id);
		if (entity instanceof EntityLivingBase && (uuid == null || uuid.equals(entity.func_110124_au())))
			return (EntityLivingBase) entity;
		if (!this.field_70170_p.field_72995_K && this.field_70170_p instanceof WorldServer && uuid != null) {
			entity = ((WorldServer) this.field_70170_p).func_175733_a(uuid);
			if (entity instanceof EntityLivingBase) {
				this.field_70180_af.func_187227_b(key, entity.func_145782_y());
				return (EntityLivingBase) entity;
			}
		}
		return null;
	}

	@Override
	public void func_70071_h_() {
		super.func_70071_h_();
		int kind = this.getKind();
		// Guidance runs before the move so the new velocity is used this tick; the move also runs
		// on clients, which sync no guidance and reuse the velocity the server sent.
		if (kind == SPHERE || kind == SNAKE) {
			if (!this.field_70170_p.field_72995_K) this.updateGuidance(kind);
			this.func_70091_d(MoverType.SELF, this.field_70159_w, this.field_70181_x, this.field_70179_y);
		}
		// Everything below is server-only: damage, the age counter and every removal apart from
		// the entity's own.
		if (this.field_70170_p.field_72995_K) return;
		EntityLivingBase owner = this.getOwnerLiving();
		// The owner must be alive and in this world every tick; losing the owner or passing
		// expiresAt ends any kind before its routine runs.
		if (owner == null || !owner.func_70089_S() || owner.field_70170_p != this.field_70170_p || this.field_70170_p.func_82737_E() >= this.expiresAt) {
			this.func_70106_y();
			return;
		}
		++this.techniqueAge;
		if (kind == WAVE || kind == WEB || kind == COMBO || kind == SEAL || kind == ILLUSION)
			this.field_70180_af.func_187227_b(VISUAL_AGE, this.techniqueAge);
		switch (kind) {
			case SPHERE: this.updateSphere(owner); break;
			case WAVE: this.updateWave(owner); break;
			case SNAKE: this.updateSnake(owner); break;
			case WEB: this.updateWeb(owner); break;
			case COMBO: this.updateCombo(owner); break;
			case SEAL: this.updateSeal(owner); break;
			case ILLUSION: this.updateIllusion(owner); break;
			default: this.func_70106_y();
		}
	}

	/**
	 * Velocity is a blend of current and desired heading, rescaled to a fixed speed. With turn
	 * 0.14, 86 percent of the old velocity is kept each tick. The sphere turns only 0.035 for its
	 * first 10 ticks, so it leaves roughly straight before homing; the snake turns 0.22 from the
	 * start. The snake also swings sideways along next × up by sin(age × 0.72) × 0.045, a weave of
	 * about 8.7 ticks per cycle. With no target or an unaffectable target the velocity is kept as
	 * it is.
	 */
	private void updateGuidance(int kind) {
		EntityLivingBase owner = this.getOwnerLiving();
		EntityLivingBase target = this.getTargetLiving();
		if (owner == null || target == null || !NatureJutsuContent.canAffect(owner, target)) return;
		Vec3d desired = target.func_174824_e(1.0F).func_178788_d(this.func_174791_d());
		if (desired.func_189985_c() < 1.0E-5) return;
		double speed = kind == SNAKE ? 0.86 : 0.94;
		double turn = kind == SNAKE ? 0.22 : this.techniqueAge > 10 ? 0.14 : 0.035;
		Vec3d current = new Vec3d(this.field_70159_w, this.field_70181_x, this.field_70179_y);
		// A projectile stopped to near zero velocity restarts along its stored direction, so the
		// blend has something to normalise.
		if (current.func_189985_c() < 1.0E-5) current = this.getDirection().func_186678_a(speed);
		Vec3d desiredVelocity = desired.func_72432_b().func_186678_a(speed);
		Vec3d next = current.func_186678_a(1.0 - turn).func_178787_e(desiredVelocity.func_186678_a(turn));
		if (kind == SNAKE) {
			Vec3d right = next.func_72431_c(new Vec3d(0.0, 1.0, 0.0));
			if (right.func_189985_c() > 1.0E-5)
				next = next.func_178787_e(right.func_72432_b().func_186678_a(Math.sin(this.techniqueAge * 0.72) * 0.045));
		}
		next = next.func_72432_b().func_186678_a(speed);
		this.field_70159_w = next.field_72450_a;
		this.field_70181_x = next.field_72448_b;
		this.field_70179_y = next.field_72449_c;
		this.setDirection(next);
		this.field_70133_I = true;
	}

	private void updateSphere(EntityLivingBase owner) {
		RaitonParticleEffects.sphereTrail(this);
		// Hitting terrain on any side or vertically detonates without a direct victim; otherwise
		// the nearest affectable entity within the box grown by 0.45 counts as the hit.
		if (this.field_70123_F || this.field_70124_G) { this.sphereImpact(owner, null); return; }
		EntityLivingBase victim = this.firstAffected(owner, this.func_174813_aQ().func_186662_g(0.45));
		if (victim != null) this.sphereImpact(owner, victim);
	}

	private void sphereImpact(EntityLivingBase owner, @Nullable EntityLivingBase direct) {
		boolean hit = false;
		if (direct != null && NatureJutsuContent.canAffect(owner, direct)) {
			// The field is set on the redirected entity before hit() is called, which strikes the
			// same redirected entity.
			this.damageTarget(direct).field_70172_ad = 10;
			float lightningDirectDamage = LIGHTNING_RAT_TREMOR_BASE_DAMAGE
					* (1.0F + this.field_70146_Z.nextFloat() * 0.2F);
			hit = this.hit(owner, direct, lightningDirectDamage, 40);
		}
		// The generic burst only plays when nothing was struck, since a struck victim gets an
		// impact effect from hit() instead.
		if (!hit) RaitonParticleEffects.projectileImpact(this);
		this.play("lightning_shoot", 1.1F, 0.85F + this.field_70146_Z.nextFloat() * 0.25F);
		this.func_70106_y();
	}

	private void updateWave(EntityLivingBase owner) {
		// Damage is only checked on even ticks, so the band of range reached since the previous
		// check, two ticks back, decides who is in the front. Power 10 at age 20 gives range 13
		// and previous range 11.7; with the 2.5 back and 1.5 forward margins, victims between 9.2
		// and 14.5 blocks along the direction are eligible.
		float previousRange = this.getWaveRange() * MathHelper.func_76131_a((this.techniqueAge - 2) / 40.0F, 0.0F, 1.0F);
		float range = this.getWaveRange() * MathHelper.func_76131_a(this.techniqueAge / 40.0F, 0.0F, 1.0F);
		double radius = 1.4F + range * 0.14F;
		Vec3d forward = this.getDirection();
		RaitonParticleEffects.wavePulse(this, forward, range, (float) radius);
		// Odd ticks only animate; the expiry check is repeated here because age 40 could otherwise
		// be missed on an odd tick.
		if (this.techniqueAge % 2 != 0) {
			if (this.techniqueAge >= 40) this.func_70106_y();
			return;
		}
		Vec3d end = this.func_174791_d().func_178787_e(forward.func_186678_a(range));
		// The box spans start to current front, padded by the beam radius plus 2, and only
		// pre-filters; the along and sideways checks below make the real test.
		AxisAlignedBB affectedArea = new AxisAlignedBB(this.func_174791_d(), end).func_186662_g(radius + 2.0);
		List<EntityLivingBase> victims = this.field_70170_p.func_72872_a(EntityLivingBase.class, affectedArea);
		for (EntityLivingBase victim : victims) {
			if (!NatureJutsuContent.canAffect(owner, victim)) continue;
			UUID directEntityId = this.damageTarget(victim).func_110124_au();
			if (this.affected.contains(directEntityId)) continue;
			Vec3d delta = victim.func_174824_e(1.0F).func_178788_d(this.func_174791_d());
			double along = delta.func_72430_b(forward);
			if (along < Math.max(0.0, previousRange - 2.5) || along > range + 1.5) continue;
			Vec3d sideways = delta.func_178788_d(forward.func_186678_a(along));
			// The beam widens with distance: 10 blocks out, a 0.6-wide victim is within 1.45 + 1.4
			// + 0.3 = 3.15 blocks of the axis.
			double tolerance = 1.45 + along * 0.14 + victim.field_70130_N * 0.5;
			if (sideways.func_189985_c() > tolerance * tolerance || this.blocked(victim)) continue;
			this.affected.add(directEntityId);
			// Power 10 deals 22 + 80 = 102; paralysis is power × 20 ticks capped at 100, so any
			// power of 5 or more paralyses for 100.
			float lightningWaveDamage = FALSE_DARKNESS_BASE_DAMAGE
					+ FALSE_DARKNESS_SCALE_DAMAGE * this.getPower();
			int paralysis = Math.min((int) (this.getPower() * 20.0F), 100);
			this.hit(owner, victim, lightningWaveDamage, paralysis);
		}
		if (this.techniqueAge >= 40) this.func_70106_y();
	}

	private void updateSnake(EntityLivingBase owner) {
		RaitonParticleEffects.snakeTrail(this);
		EntityLivingBase target = this.getTargetLiving();
		// Unlike the sphere, the snake gives up as soon as its target is gone or unaffectable, and
		// hitting terrain ends it with a sound and no damage.
		if (target == null || !NatureJutsuContent.canAffect(owner, target)) { this.func_70106_y(); return; }
		if (this.field_70123_F || this.field_70124_G) {
			this.play("electricity", 0.8F, 1.25F);
			this.func_70106_y();
			return;
		}
		EntityLivingBase victim = this.firstAffected(owner, this.func_174813_aQ().func_186662_g(0.55));
		if (victim != null) {
			// Damage equals power, so the snake deals 0.9 to 30, always with 100 paralysis ticks,
			// and the nearest affectable entity is struck even if it is not the target.
			this.hit(owner, victim, this.getPower(), 100);
			this.play("electricity", 1.2F, 0.9F);
			this.func_70106_y();
		}
	}

	private void updateWeb(EntityLivingBase owner) {
		// Partial tick 0 gives the same radius the client computes from the synced age at that
		// tick, so damage matches the drawn ring.
		float radius = this.getVisualRadius(0.0F);
		RaitonParticleEffects.webPulse(this, radius);
		if (this.techniqueAge % 2 != 0) return;
		AxisAlignedBB area = new AxisAlignedBB(
				this.field_70165_t - radius, this.field_70163_u - 1.0, this.field_70161_v - radius,
				this.field_70165_t + radius, this.field_70163_u + 3.0, this.field_70161_v + radius);
		for (EntityLivingBase victim : this.field_70170_p.func_72872_a(EntityLivingBase.class, area)) {
			if (!NatureJutsuContent.canAffect(owner, victim)) continue;
			UUID directEntityId = this.damageTarget(victim).func_110124_au();
			if (this.affected.contains(directEntityId)) continue;
			double horizontal = MathHelper.func_76129_c((float) ((victim.field_70165_t - this.field_70165_t) * (victim.field_70165_t - this.field_70165_t)
					+ (victim.field_70161_v - this.field_70161_v) * (victim.field_70161_v - this.field_70161_v)));
			// A victim counts when its centre is within the radius plus half its width
			// horizontally and its feet are within 2.5 blocks of the web's height.
			if (horizontal > radius + victim.field_70130_N * 0.5
					|| Math.abs(victim.field_70163_u - this.field_70163_u) > 2.5) continue;
			this.affected.add(directEntityId);
			// Random factor 1.0..1.2 gives 22 to 26.4 damage, the same range as a direct sphere
			// hit.
			float lightningWebInitialDamage = LIGHTNING_RAT_TREMOR_BASE_DAMAGE
					* (1.0F + this.field_70146_Z.nextFloat() * 0.2F);
			this.hit(owner, victim, lightningWebInitialDamage, 40);
		}
	}

	private void updateCombo(EntityLivingBase owner) {
		EntityLivingBase target = this.getTargetLiving();
		// Squared distance 64 means the owner must stay within 8 blocks; the combo follows the
		// target each tick and holds its horizontal velocity at zero through age 17.
		if (target == null || !NatureJutsuContent.canAffect(owner, target) || owner.func_70068_e(target) > 64.0) {
			this.func_70106_y();
			return;
		}
		this.func_70107_b(target.field_70165_t, target.field_70163_u, target.field_70161_v);
		if (this.techniqueAge <= 17) {
			target.field_70159_w = 0.0;
			target.field_70179_y = 0.0;
			target.field_70133_I = true;
		}
		// Odd ages 1 to 17 give nine strikes numbered 1 to 9 with 4 damage each; each strike moves
		// the owner 0.72π (129.6 degrees) further round the target.
		if (this.techniqueAge >= 1 && this.techniqueAge <= 17 && this.techniqueAge % 2 == 1) {
			int hitIndex = (this.techniqueAge + 1) / 2;
			this.repositionAround(owner, target, hitIndex);
			EntityLivingBase directEntity = this.damageTarget(target);
			directEntity.field_70172_ad = 0;
			boolean struck = directEntity.func_70097_a(ItemJutsu.causeJutsuDamage(this, owner), 4.0F);
			if (struck) {
				RaitonParticleEffects.comboStep(owner, directEntity, false);
				this.play("throwpunch", 0.7F, 1.15F + this.field_70146_Z.nextFloat() * 0.25F);
			}
		} else if (this.techniqueAge == 18) {
			target.field_70181_x = 0.9;
			target.field_70133_I = true;
			owner.field_70181_x = 0.82;
			owner.field_70133_I = true;
		} else if (this.techniqueAge == 20) {
			this.repositionForFinisher(owner, target);
			EntityLivingBase directEntity = this.damageTarget(target);
			directEntity.field_70172_ad = 0;
			boolean hit = this.hit(owner, target, 16.0F, 30);
			// The downward slam applies only when the finisher struck the target itself and not a
			// shield it was riding.
			if (hit && directEntity == target) {
				target.field_70181_x = -0.75;
				target.field_70133_I = true;
			}
			RaitonParticleEffects.comboStep(owner, directEntity, true);
			this.play("chidori", 1.25F, 1.2F);
			this.resolved = true;
		} else if (this.resolved && this.techniqueAge >= 22) {
			this.func_70106_y();
		}
	}

	private void updateSeal(EntityLivingBase owner) {
		// The strike happens once on the first tick that passes the range check; after that the
		// entity only waits to age 11, one tick before its 12-tick expiry.
		if (this.resolved) {
			if (this.techniqueAge >= 11) this.func_70106_y();
			return;
		}
		EntityLivingBase target = this.getTargetLiving();
		// Squared distance 36 keeps the seal within 6 blocks; too far means it ends without
		// striking.
		if (target == null || !NatureJutsuContent.canAffect(owner, target) || owner.func_70068_e(target) > 36.0) {
			this.func_70106_y();
			return;
		}
		this.resolved = true;
		this.repositionBehind(owner, target);
		EntityLivingBase directEntity = this.damageTarget(target);
		directEntity.field_70172_ad = 0;
		boolean hit = this.hit(owner, target, 25.0F, 40);
		// A hit absorbed by a ridden shield still lands, but does not mark the target as sealed.
		boolean sealed = hit && directEntity == target;
		if (sealed) {
			// The mark lasts 600 ticks from now; Math.max keeps a longer existing mark from being
			// shortened by a recast.
			long until = this.field_70170_p.func_82737_E() + 600L;
			target.getEntityData().func_74772_a(SEALED_UNTIL,
					Math.max(target.getEntityData().func_74763_f(SEALED_UNTIL), until));
		}
		RaitonParticleEffects.seal(owner, directEntity, sealed);

		this.play("chidori", 1.0F, 0.78F);
	}

	private void updateIllusion(EntityLivingBase owner) {
		EntityLivingBase target = this.getTargetLiving();
		// The illusion deals no damage here; it only tracks a living target in this world and ends
		// at age 23.
		if (target == null || !target.func_70089_S() || target.field_70170_p != this.field_70170_p) { this.func_70106_y(); return; }
		this.func_70107_b(target.field_70165_t, target.field_70163_u, target.field_70161_v);
		if (this.techniqueAge >= 23) this.func_70106_y();
	}

	/**
	 * Every damaging path converges here: the check is repeated, the hit is moved to a ridden
	 * shield, and EntityLightningArc.onStruck decides whether it landed. The effect size scales
	 * with damage over 12 between 1 and 4: 22 gives 1.83, and 102 is capped at 4.
	 */
	private boolean hit(EntityLivingBase owner, EntityLivingBase target, float damage, int paralysisTicks) {
		if (!NatureJutsuContent.canAffect(owner, target)) return false;
		EntityLivingBase directEntity = this.damageTarget(target);
		DamageSource source = ItemJutsu.causeJutsuDamage(this, owner);
		boolean hit = EntityLightningArc.onStruck(directEntity, source, damage, paralysisTicks);
		if (hit && this.allowVisualImpact())
			RaitonParticleEffects.impact(directEntity, MathHelper.func_76131_a(damage / 12.0F, 1.0F, 4.0F));
		return hit;
	}

	private boolean allowVisualImpact() {
		if (this.visualBudgetAge != this.techniqueAge) {
			this.visualBudgetAge = this.techniqueAge;
			this.visualImpacts = 0;
		}
		// At most four impact effects are shown per age value, however many victims a wave or web
		// sweep strikes that tick; the counter only advances when a hit landed.
		return this.visualImpacts++ < 4;
	}

	/**
	 * A player riding a living EntityShieldBase has the shield take the hit; all other targets,
	 * including non-player riders, are hit directly.
	 */
	private EntityLivingBase damageTarget(EntityLivingBase target) {
		Entity ridden = target.func_184187_bx();
		if (target instanceof EntityPlayer && ridden instanceof EntityShieldBase && ridden instanceof EntityLivingBase
				&& ridden.func_70089_S())
			return (EntityLivingBase) ridden;
		return target;
	}

	@Nullable
	private EntityLivingBase firstAffected(EntityLivingBase owner, AxisAlignedBB area) {
		EntityLivingBase best = null;
		double bestDistance = Double.MAX_VALUE;
		List<EntityLivingBase> entities = this.field_70170_p.func_72872_a(EntityLivingBase.class, area);
		for (EntityLivingBase entity : entities) {
			if (!NatureJutsuContent.canAffect(owner, entity)) continue;
			double distance = entity.func_70068_e(this);
			if (distance < bestDistance) { bestDistance = distance; best = entity; }
		}
		return best;
	}

	/**
	 * A block between this entity and the victim's eyes shields it, except that a wave of power 10
	 * or more passes through blocks of material field_151576_e.
	 */
	private boolean blocked(EntityLivingBase target) {
		RayTraceResult result = this.field_70170_p.func_147447_a(this.func_174791_d(),
				target.func_174824_e(1.0F), false, true, false);
		return result != null && result.field_72313_a == RayTraceResult.Type.BLOCK
				&& !(this.getKind() == WAVE && this.getPower() >= 10.0F
						&& this.field_70170_p.func_180495_p(result.func_178782_a()).func_185904_a() == Material.field_151576_e);
	}

	private void repositionAround(EntityLivingBase owner, EntityLivingBase target, int hit) {
		double angle = hit * Math.PI * 0.72;
		double x = target.field_70165_t + Math.cos(angle) * 1.35;
		double z = target.field_70161_v + Math.sin(angle) * 1.35;
		this.safeTeleport(owner, x, target.field_70163_u, z);
		face(owner, target);
	}

	private void repositionForFinisher(EntityLivingBase owner, EntityLivingBase target) {
		Vec3d look = target.func_70040_Z();
		this.safeTeleport(owner, target.field_70165_t - look.field_72450_a * 1.15, target.field_70163_u + 0.35,
				target.field_70161_v - look.field_72449_c * 1.15);
		face(owner, target);
	}

	/**
	 * The owner lands 1.15 blocks from the target along the owner-to-target line, on the owner's
	 * side; when the two share a position, the target's look is used and the owner lands behind
	 * it.
	 */
	private void repositionBehind(EntityLivingBase owner, EntityLivingBase target) {
		Vec3d back = target.func_174791_d().func_178788_d(owner.func_174791_d());
		if (back.func_189985_c() < 1.0E-5) back = target.func_70040_Z();
		back = back.func_72432_b();
		this.safeTeleport(owner, target.field_70165_t - back.field_72450_a * 1.15, target.field_70163_u,
				target.field_70161_v - back.field_72449_c * 1.15);
		face(owner, target);
	}

	private void safeTeleport(EntityLivingBase entity, double x, double y, double z) {
		double dx = x - entity.field_70165_t, dy = y - entity.field_70163_u, dz = z - entity.field_70161_v;
		// If the destination box collides with anything the owner stays put; face() still turns
		// the owner toward the target afterwards.
		if (!this.field_70170_p.func_184144_a(entity, entity.func_174813_aQ().func_72317_d(dx, dy, dz)).isEmpty()) return;
		// Players are moved through their connection so their own client accepts the position;
		// other entities are moved directly.
		if (entity instanceof EntityPlayerMP)
			((EntityPlayerMP) entity).field_71135_a.func_147364_a(x, y, z,
					((EntityPlayerMP) entity).field_70177_z, ((EntityPlayerMP) entity).field_70125_A);
		else entity.func_70634_a(x, y, z);
		entity.field_70143_R = 0.0F;
	}

	private static void face(EntityLivingBase entity, EntityLivingBase target) {
		Vec3d delta = target.func_174824_e(1.0F).func_178788_d(entity.func_174824_e(1.0F));
		double horizontal = Math.sqrt(delta.field_72450_a * delta.field_72450_a + delta.field_72449_c * delta.field_72449_c);
		// Yaw is atan2 minus 90 degrees: a target due +Z gives 90 - 90 = 0, and one due +X gives
		// -90.
		entity.field_70177_z = (float) (Math.atan2(delta.field_72449_c, delta.field_72450_a) * 180.0 / Math.PI) - 90.0F;
		entity.field_70125_A = (float) (-Math.atan2(delta.field_72448_b, horizontal) * 180.0 / Math.PI);
		entity.field_70759_as = entity.field_70177_z;
	}

	private void play(String id, float volume, float pitch) {
		// Sounds are looked up under the narutomod namespace; an unregistered id quietly plays
		// nothing.
		SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", id));
		if (sound != null) this.field_70170_p.func_184148_a(null, this.field_70165_t, this.field_70163_u, this.field_70161_v,
				sound, this.func_184176_by(), volume, pitch);
	}

	/**
	 * Rotates only in the horizontal plane and keeps the height: 90 degrees turns (1,0,0) into
	 * (0,0,1).
	 */
	private static Vec3d rotateYaw(Vec3d vector, float degrees) {
		double radians = Math.toRadians(degrees);
		double cos = Math.cos(radians), sin = Math.sin(radians);
		return new Vec3d(vector.field_72450_a * cos - vector.field_72449_c * sin, vector.field_72448_b, vector.field_72450_a * sin + vector.field_72449_c * cos);
	}

	@Override
	public AxisAlignedBB func_184177_bl() {
		if (this.getKind() == WEB) {
			double radius = this.getMaximumRadius() + 2.0;
			return new AxisAlignedBB(this.field_70165_t - radius, this.field_70163_u - 2.0, this.field_70161_v - radius,
					this.field_70165_t + radius, this.field_70163_u + 4.0, this.field_70161_v + radius);
		}
		if (this.getKind() == WAVE) {
			Vec3d end = this.func_174791_d().func_178787_e(this.getDirection().func_186678_a(this.getWaveRange()));
			double radius = 1.4 + this.getWaveRange() * 0.14 + 2.0;
			return new AxisAlignedBB(this.func_174791_d(), end).func_186662_g(radius);
		}
		if (this.getKind() == SNAKE) return this.func_174813_aQ().func_186662_g(8.0);
		EntityLivingBase target = this.getTargetLiving();
		if ((this.getKind() == COMBO || this.getKind() == SEAL || this.getKind() == ILLUSION) && target != null) {
			double horizontal = this.getKind() == COMBO ? 4.0 : 3.0;
			double vertical = this.getKind() == ILLUSION ? 5.5 : this.getKind() == COMBO ? 4.0 : 3.0;
			return this.func_174813_aQ().func_111270_a(target.func_174813_aQ())
					.func_72314_b(horizontal, vertical, horizontal);
		}
		return this.func_174813_aQ().func_186662_g(4.0);
	}

	@Override
	public boolean func_70112_a(double distance) {
		if (this.getKind() == WAVE) {
			double range = this.getWaveRange() + 64.0;
			return distance < range * range;
		}
		if (this.getKind() == ILLUSION || this.getKind() == COMBO || this.getKind() == SEAL)
			return distance < 16384.0;
		return super.func_70112_a(distance);
	}

	@Override public boolean func_70067_L() { return false; }
	@Override public boolean func_70104_M() { return false; }

	@Override
	protected void func_70037_a(NBTTagCompound compound) {
		this.field_70180_af.func_187227_b(KIND, MathHelper.func_76125_a(compound.func_74762_e("Kind"), 0, 6));
		this.field_70180_af.func_187227_b(POWER, MathHelper.func_76131_a(compound.func_74760_g("Power"), 0.9F, 30.0F));
		this.field_70180_af.func_187227_b(DIR_X, compound.func_74760_g("DirX"));
		this.field_70180_af.func_187227_b(DIR_Y, compound.func_74760_g("DirY"));
		this.field_70180_af.func_187227_b(DIR_Z, compound.func_74760_g("DirZ"));
		this.ownerUuid = compound.func_186855_b("Owner") ? compound.func_186857_a("Owner") : null;
		this.targetUuid = compound.func_186855_b("Target") ? compound.func_186857_a("Target") : null;
		// The saved expiry is an absolute tick, so it is capped at now plus a lifetime for the
		// kind, in case world time moved backwards or the save was edited; a missing or zero
		// expiry gets a fresh lifetime.
		long lifetime = this.getKind() == WEB ? 140L : this.getKind() == SPHERE ? 100L
				: this.getKind() == ILLUSION ? 40L : 80L;
		long savedExpiry = compound.func_74763_f("ExpiresAt");
		this.expiresAt = savedExpiry <= 0L
				? this.field_70170_p.func_82737_E() + lifetime
				: Math.min(savedExpiry, this.field_70170_p.func_82737_E() + lifetime);
		this.techniqueAge = Math.max(0, compound.func_74762_e("TechniqueAge"));
		this.field_70180_af.func_187227_b(VISUAL_AGE, this.techniqueAge);
		this.resolved = compound.func_74767_n("Resolved");
		int count = MathHelper.func_76125_a(compound.func_74762_e("AffectedCount"), 0, 128);
		for (int i = 0; i < count; ++i)
			if (compound.func_186855_b("Affected" + i)) this.affected.add(compound.func_186857_a("Affected" + i));
		// The same kinds their factories created with field_70145_X set get it restored here;
		// sphere and snake keep the default.
		this.field_70145_X = this.getKind() == WAVE || this.getKind() == WEB || this.getKind() == COMBO
				|| this.getKind() == SEAL || this.getKind() == ILLUSION;
	}

	@Override
	protected void func_70014_b(NBTTagCompound compound) {
		compound.func_74768_a("Kind", this.getKind());
		compound.func_74776_a("Power", this.getPower());
		Vec3d direction = this.getDirection();
		compound.func_74776_a("DirX", (float) direction.field_72450_a);
		compound.func_74776_a("DirY", (float) direction.field_72448_b);
		compound.func_74776_a("DirZ", (float) direction.field_72449_c);
		if (this.ownerUuid != null) compound.func_186854_a("Owner", this.ownerUuid);
		if (this.targetUuid != null) compound.func_186854_a("Target", this.targetUuid);
		compound.func_74772_a("ExpiresAt", this.expiresAt);
		compound.func_74768_a("TechniqueAge", this.techniqueAge);
		compound.func_74757_a("Resolved", this.resolved);
		// At most 128 UUIDs are written, matching the read limit; HashSet order decides which ones
		// survive a larger set.
		int i = 0;
		for (UUID uuid : this.affected) {
			if (i >= 128) break;
			compound.func_186854_a("Affected" + i++, uuid);
		}
		compound.func_74768_a("AffectedCount", i);
	}

	@Override
	public ItemJutsu.JutsuEnum.Type getJutsuType() {
		return ItemJutsu.JutsuEnum.Type.RAITON;
	}
}
