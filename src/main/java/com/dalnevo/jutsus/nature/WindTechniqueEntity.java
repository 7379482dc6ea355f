/*
 * Implements a short-lived wind jutsu entity that runs in one of two modes, chosen by the factory
 * that builds it: a forward-flying hurricane or an owner-centred flying-locust aura. The mode,
 * owner entity id, power and radius are kept as synced data parameters; the owner UUID, the
 * lifespan and the set of already-affected UUIDs are plain fields. Each tick resolves the owner,
 * ends the entity when the owner is gone or its time runs out, and then dispatches on the mode.
 * Hurricane sweeps a capsule along its path and damages and knocks back each valid target once.
 * Flying locust launches and buffs allies and chips at soft blocks around the owner.
 */
package com.dalnevo.jutsus.nature;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.MobEffects;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.ForgeHooks;
import net.narutomod.Particles;
import net.narutomod.entity.EntityShieldBase;
import net.narutomod.item.ItemJutsu;

public final class WindTechniqueEntity extends Entity implements ItemJutsu.IJutsu {
	public static final int HURRICANE = 1;
	public static final int FLYING_LOCUST = 2;

	private static final DataParameter<Integer> MODE = EntityDataManager
			.<Integer>func_187226_a(WindTechniqueEntity.class, DataSerializers.field_187192_b);
	private static final DataParameter<Integer> OWNER_ID = EntityDataManager
			.<Integer>func_187226_a(WindTechniqueEntity.class, DataSerializers.field_187192_b);
	private static final DataParameter<Float> POWER = EntityDataManager
			.<Float>func_187226_a(WindTechniqueEntity.class, DataSerializers.field_187193_c);
	private static final DataParameter<Float> RADIUS = EntityDataManager
			.<Float>func_187226_a(WindTechniqueEntity.class, DataSerializers.field_187193_c);

	/**
	 * Holds the UUIDs already handled by this entity, so each target is hit or buffed at most once
	 * during its life.
	 */
	private final Set<UUID> affected = new HashSet<UUID>();
	private UUID ownerUuid;
	/**
	 * Default lifetime in ticks; the factories override it, and reading from NBT restores it.
	 */
	private int lifeSpan = 60;

	public WindTechniqueEntity(World world) {
		super(world);
		this.func_70105_a(0.8f, 0.8f);
		this.field_70145_X = true;
		this.func_189654_d(true);
	}

	/**
	 * Clamps power to 1..10 and derives the other values from it. For example, a request of 5
	 * gives radius 1.8 + 5 * 0.22 = 2.9, lifeSpan 55 + 10 = 65 and speed 0.92 + 0.125 = 1.045. A
	 * request of 12 clamps to 10, giving radius 4.0, lifeSpan 75 and speed 1.17.
	 */
	public static WindTechniqueEntity hurricane(EntityLivingBase owner, float requestedPower) {
		WindTechniqueEntity entity = new WindTechniqueEntity(owner.field_70170_p);
		float power = Math.max(1f, Math.min(10f, requestedPower));
		Vec3d look = owner.func_70040_Z().func_72432_b();
		// Spawns 1.4 blocks ahead of the owner along the normalised look vector and 0.35 lower.
		Vec3d origin = owner.func_174824_e(1f).func_178787_e(look.func_186678_a(1.4)).func_72441_c(0D, -0.35D, 0D);
		entity.ownerUuid = owner.func_110124_au();
		entity.field_70180_af.func_187227_b(MODE, Integer.valueOf(HURRICANE));
		entity.field_70180_af.func_187227_b(OWNER_ID, Integer.valueOf(owner.func_145782_y()));
		entity.field_70180_af.func_187227_b(POWER, Float.valueOf(power));
		entity.field_70180_af.func_187227_b(RADIUS, Float.valueOf(1.8f + power * 0.22f));
		entity.lifeSpan = 55 + (int) (power * 2f);
		entity.func_70012_b(origin.field_72450_a, origin.field_72448_b, origin.field_72449_c,
				(float) (Math.atan2(-look.field_72450_a, look.field_72449_c) * 57.2957795D),
				(float) (-Math.asin(look.field_72448_b) * 57.2957795D));
		double speed = 0.92D + power * 0.025D;
		entity.field_70159_w = look.field_72450_a * speed;
		entity.field_70181_x = look.field_72448_b * speed;
		entity.field_70179_y = look.field_72449_c * speed;
		return entity;
	}

	/**
	 * Clamps power to 1..5 and sets radius to 4 + 0.5 * power, so a power of 3 gives 5.5. The
	 * lifespan is a fixed 40 ticks whatever the power.
	 */
	public static WindTechniqueEntity flyingLocust(EntityLivingBase owner, float requestedPower) {
		WindTechniqueEntity entity = new WindTechniqueEntity(owner.field_70170_p);
		float power = Math.max(1f, Math.min(5f, requestedPower));
		entity.ownerUuid = owner.func_110124_au();
		entity.field_70180_af.func_187227_b(MODE, Integer.valueOf(FLYING_LOCUST));
		entity.field_70180_af.func_187227_b(OWNER_ID, Integer.valueOf(owner.func_145782_y()));
		entity.field_70180_af.func_187227_b(POWER, Float.valueOf(power));
		entity.field_70180_af.func_187227_b(RADIUS, Float.valueOf(4f + power * 0.5f));
		entity.lifeSpan = 40;
		entity.func_70107_b(owner.field_70165_t, owner.field_70163_u, owner.field_70161_v);
		return entity;
	}

	@Override
	protected void func_70088_a() {
		// A mode of 0 matches neither constant, so an entity built only through the World
		// constructor is ended on its first server-side tick.
		this.field_70180_af.func_187214_a(MODE, Integer.valueOf(0));
		this.field_70180_af.func_187214_a(OWNER_ID, Integer.valueOf(-1));
		this.field_70180_af.func_187214_a(POWER, Float.valueOf(1f));
		this.field_70180_af.func_187214_a(RADIUS, Float.valueOf(2f));
	}

	public int getMode() {
		return this.field_70180_af.func_187225_a(MODE).intValue();
	}

	public float getPower() {
		return this.field_70180_af.func_187225_a(POWER).floatValue();
	}

	public float getRadius() {
		return this.field_70180_af.func_187225_a(RADIUS).floatValue();
	}

	@Nullable
	public EntityLivingBase getOwnerLiving() {
		Entity byId = this.field_70170_p
				.func_73045_a(this.field_70180_af.func_187225_a(OWNER_ID).intValue());
		if (byId instanceof EntityLivingBase && (this.ownerUuid == null || this.ownerUuid.equals(byId.func_110124_au()))) {
			return (EntityLivingBase) byId;
		}
		if (this.ownerUuid != null && this.field_70170_p instanceof WorldServer) {
			Entity resolved = ((WorldServer) this.field_70170_p).func_175733_a(this.ownerUuid);
			if (resolved instanceof EntityLivingBase) {
				this.field_70180_af.func_187227_b(OWNER_ID, Integer.valueOf(resolved.func_145782_y()));
				return (EntityLivingBase) resolved;
			}
		}
		return null;
	}

	@Override
	public void func_70071_h_() {
		super.func_70071_h_();
		EntityLivingBase owner = this.getOwnerLiving();
		// Only the side where field_72995_K is false ends the entity. The other side keeps running
		// with a possibly null owner, so both update methods accept null.
		if (!this.field_70170_p.field_72995_K && (owner == null || !owner.func_70089_S() || this.field_70173_aa > this.lifeSpan)) {
			this.func_70106_y();
			return;
		}
		if (this.getMode() == HURRICANE) {
			this.updateHurricane(owner);
		} else if (this.getMode() == FLYING_LOCUST) {
			this.updateFlyingLocust(owner);
		} else if (!this.field_70170_p.field_72995_K) {
			this.func_70106_y();
		}
	}

	/**
	 * Traces from the current position to the position one motion step ahead. If a block is hit,
	 * the entity moves to the hit point and ends without dealing damage that tick.
	 */
	private void updateHurricane(@Nullable EntityLivingBase owner) {
		Vec3d start = this.func_174791_d();
		Vec3d end = start.func_72441_c(this.field_70159_w, this.field_70181_x, this.field_70179_y);
		if (!this.field_70170_p.field_72995_K) {
			RayTraceResult blockHit = this.field_70170_p.func_147447_a(start, end, false, true, false);
			if (blockHit != null && blockHit.field_72313_a == RayTraceResult.Type.BLOCK) {
				this.func_70107_b(blockHit.field_72307_f.field_72450_a, blockHit.field_72307_f.field_72448_b,
						blockHit.field_72307_f.field_72449_c);
				this.func_70106_y();
				return;
			}
		}
		this.func_70091_d(MoverType.SELF, this.field_70159_w, this.field_70181_x, this.field_70179_y);
		if (!this.field_70170_p.field_72995_K && owner != null) {
			float radius = this.getRadius();
			// The box spans from the old to the new position, grown by the radius, and only
			// gathers candidates. The exact test below is distance to the travelled segment, which
			// rejects entities in the box's corners.
			AxisAlignedBB swept = new AxisAlignedBB(start.field_72450_a, start.field_72448_b, start.field_72449_c,
					this.field_70165_t, this.field_70163_u, this.field_70161_v).func_186662_g(radius);
			for (EntityLivingBase target : this.field_70170_p.<EntityLivingBase>func_72872_a(EntityLivingBase.class, swept)) {
				if (!NatureJutsuContent.canAffect(owner, target) || this.affected.contains(target.func_110124_au())) {
					continue;
				}
				// Targets are measured from their mid-height, not from their feet.
				if (distanceSqToSegment(target.func_174791_d().func_72441_c(0D, target.field_70131_O * 0.5D, 0D),
						start, this.func_174791_d()) > radius * radius) {
					continue;
				}
				if (!hasClearPath(target, start, this.func_174791_d())) {
					continue;
				}
				// The UUID is recorded before the shield check, so a target whose shield absorbed
				// the blast is not hit again later.
				this.affected.add(target.func_110124_au());
				DamageSource hit = ItemJutsu.causeJutsuDamage(this, owner);
				Entity mount = target.func_184187_bx();
				// When the target is mounted on a living EntityShieldBase with health above zero,
				// the shield takes the full damage (8 + 2.4 * power, for example 20 at power 5)
				// and the target takes none.
				if (mount instanceof EntityShieldBase && mount.func_70089_S() && ((EntityLivingBase) mount).func_110143_aJ() > 0f) {
					mount.func_70097_a(hit, 8f + this.getPower() * 2.4f);
					continue;
				}
				target.field_70172_ad = 0;
				// Knockback is applied only when the damage call returns true. At power 5 the
				// horizontal push is 1.325 along the flight direction. The vertical push is at
				// least 0.28, which is the exact value for a level flight.
				if (target.func_70097_a(hit, 8f + this.getPower() * 2.4f)) {
					Vec3d direction = new Vec3d(this.field_70159_w, this.field_70181_x, this.field_70179_y).func_72432_b();
					target.field_70159_w = direction.field_72450_a * (1.15D + this.getPower() * 0.035D);
					target.field_70181_x = Math.max(0.28D, direction.field_72448_b * 0.55D + 0.28D);
					target.field_70179_y = direction.field_72449_c * (1.15D + this.getPower() * 0.035D);
					target.field_70133_I = true;
				}
			}
			// Particles spawn on even ticks only, halving the packets sent.
			if ((this.field_70173_aa & 1) == 0) {
				Particles.spawnParticle(this.field_70170_p, Particles.Types.SUSPENDED, this.field_70165_t, this.field_70163_u,
						this.field_70161_v, 12, radius * 0.55, radius * 0.55, radius * 0.55,
						this.field_70159_w * 0.18D, this.field_70181_x * 0.18D, this.field_70179_y * 0.18D,
						new int[] { 0x74E8F5FF, 13, 5, 230 });
			}
		}
	}

	/**
	 * Keeps the entity on the owner each tick. The radius test uses distance to the owner rather
	 * than to this entity's box, and `affected.add` returning true ensures each ally gets the 0.9
	 * upward boost and the two 200-tick effects only once.
	 */
	private void updateFlyingLocust(@Nullable EntityLivingBase owner) {
		if (owner != null) {
			this.func_70107_b(owner.field_70165_t, owner.field_70163_u, owner.field_70161_v);
		}
		if (!this.field_70170_p.field_72995_K && owner != null) {
			float radius = this.getRadius();
			AxisAlignedBB area = this.func_174813_aQ().func_72314_b(radius, 3D, radius);
			for (EntityLivingBase target : this.field_70170_p.<EntityLivingBase>func_72872_a(EntityLivingBase.class, area)) {
				if (!NatureJutsuContent.areAllies(owner, target) || target.func_70068_e(owner) > radius * radius) {
					continue;
				}
				if (this.affected.add(target.func_110124_au())) {
					target.field_70181_x += 0.9D;
					target.field_70143_R = 0f;
					target.field_70133_I = true;
					target.func_70690_d(new PotionEffect(MobEffects.field_76430_j, 200, 0, false, false));
					target.func_70690_d(new PotionEffect(MobEffects.field_76424_c, 200, 1, false, false));
				}
			}
			this.damageNearbyStructures(owner, radius);
			if ((this.field_70173_aa & 1) == 0) {
				// Four particle streams 90 degrees apart rotate 0.44 radians per tick. Their
				// height climbs in 0.22 steps and restarts every 14 ticks, from 0.15 to 3.01 above
				// the entity.
				double angle = this.field_70173_aa * 0.44D;
				Particles.ParticleRenderer batch = new Particles.ParticleRenderer(this.field_70170_p, 96.0D) {
				};
				for (int i = 0; i < 4; i++) {
					double a = angle + i * Math.PI * 0.5D;
					batch.spawnParticles(Particles.Types.SUSPENDED,
							this.field_70165_t + Math.cos(a) * radius * 0.72D,
							this.field_70163_u + 0.15D + (this.field_70173_aa % 14) * 0.22D,
							this.field_70161_v + Math.sin(a) * radius * 0.72D, 3, 0.16D, 0.2D, 0.16D,
							-Math.sin(a) * 0.12D, 0.16D, Math.cos(a) * 0.12D, new int[] { 0x72DFF2FF, 14, 6, 230 });
				}
				batch.send();
			}
		}
	}

	/**
	 * Runs on every fifth tick, only when the "mobGriefing" rule is on and the owner is an
	 * EntityPlayerMP, because the Forge break event needs a player. It makes up to 10 random picks
	 * and stops after 2 successful breaks. Each pick lies between 0.35 and 1.0 times the radius
	 * from the owner, at a height from one below the owner's feet to three above.
	 */
	private void damageNearbyStructures(EntityLivingBase owner, float radius) {
		if ((this.field_70173_aa % 5) != 0 || !this.field_70170_p.func_82736_K().func_82766_b("mobGriefing")
				|| !(owner instanceof EntityPlayerMP)) {
			return;
		}
		EntityPlayerMP player = (EntityPlayerMP) owner;
		int broken = 0;
		for (int attempt = 0; attempt < 10 && broken < 2; attempt++) {
			double angle = this.field_70146_Z.nextDouble() * Math.PI * 2D;
			double distance = radius * (0.35D + this.field_70146_Z.nextDouble() * 0.65D);
			BlockPos pos = new BlockPos(owner.field_70165_t + Math.cos(angle) * distance,
					owner.field_70163_u - 1D + this.field_70146_Z.nextInt(5), owner.field_70161_v + Math.sin(angle) * distance);
			IBlockState state = this.field_70170_p.func_180495_p(pos);
			Material material = state.func_185904_a();
			float hardness = state.func_185887_b(this.field_70170_p, pos);
			// A block is broken only if it passes every check: its hardness is within 0..3, it has
			// no block entity, the Forge break event is not cancelled (a result of 0 or more), and
			// the break call itself succeeds.
			if (material != Material.field_151579_a && !material.func_76224_d() && !(hardness < 0f) && !(hardness > 3f)
					&& this.field_70170_p.func_175625_s(pos) == null
					&& ForgeHooks.onBlockBreakEvent(this.field_70170_p, player.field_71134_c.func_73081_b(), player, pos) >= 0
					&& this.field_70170_p.func_175655_b(pos, false)) {
				broken++;
			}
		}
	}

	private static double distanceSqToSegment(Vec3d point, Vec3d start, Vec3d end) {
		return point.func_72436_e(closestPointOnSegment(point, start, end));
	}

	/**
	 * Casts a ray from the nearest point on the hurricane's path to the target's mid-height. Any
	 * block in between shields the target.
	 */
	private boolean hasClearPath(EntityLivingBase target, Vec3d start, Vec3d end) {
		Vec3d center = target.func_174791_d().func_72441_c(0D, target.field_70131_O * 0.5D, 0D);
		Vec3d nearest = closestPointOnSegment(center, start, end);
		RayTraceResult obstruction = this.field_70170_p.func_147447_a(nearest, center, false, true, false);
		return obstruction == null || obstruction.field_72313_a != RayTraceResult.Type.BLOCK;
	}

	/**
	 * Projects the point onto the segment as t = ((point - start) · segment) / |segment|², clamped
	 * to 0..1. For example, start (0,0,0), end (4,0,0) and point (2,3,0) give t = 8 / 16 = 0.5,
	 * the point (2,0,0) and a squared distance of 9. A near-zero-length segment returns start,
	 * which avoids dividing by zero.
	 */
	private static Vec3d closestPointOnSegment(Vec3d point, Vec3d start, Vec3d end) {
		Vec3d segment = end.func_178788_d(start);
		double lengthSq = segment.func_189985_c();
		if (lengthSq < 1.0e-8D) {
			return start;
		}
		double t = point.func_178788_d(start).func_72430_b(segment) / lengthSq;
		t = Math.max(0D, Math.min(1D, t));
		return start.func_178787_e(segment.func_186678_a(t));
	}

	@Override
	public boolean func_70039_c(NBTTagCompound compound) {
		return false;
	}

	@Override
	public boolean func_70067_L() {
		return false;
	}

	@Override
	protected void func_70037_a(NBTTagCompound compound) {
		this.ownerUuid = compound.func_186855_b("Owner") ? compound.func_186857_a("Owner") : null;
		this.field_70180_af.func_187227_b(MODE, Integer.valueOf(compound.func_74762_e("Mode")));
		this.field_70180_af.func_187227_b(OWNER_ID, Integer.valueOf(compound.func_74762_e("OwnerId")));
		this.field_70180_af.func_187227_b(POWER, Float.valueOf(compound.func_74760_g("Power")));
		this.field_70180_af.func_187227_b(RADIUS, Float.valueOf(compound.func_74760_g("Radius")));
		// A missing tag reads as 0, so any lifespan of zero or less falls back to 40 for flying
		// locust and 60 otherwise.
		this.lifeSpan = compound.func_74762_e("LifeSpan");
		if (this.lifeSpan <= 0) {
			this.lifeSpan = this.getMode() == FLYING_LOCUST ? 40 : 60;
		}
	}

	@Override
	protected void func_70014_b(NBTTagCompound compound) {
		// The UUID is written only when it is known. The saved OwnerId may be stale after a
		// reload, and getOwnerLiving corrects it through the UUID.
		if (this.ownerUuid != null) {
			compound.func_186854_a("Owner", this.ownerUuid);
		}
		compound.func_74768_a("Mode", this.getMode());
		compound.func_74768_a("OwnerId", this.field_70180_af.func_187225_a(OWNER_ID).intValue());
		compound.func_74776_a("Power", this.getPower());
		compound.func_74776_a("Radius", this.getRadius());
		compound.func_74768_a("LifeSpan", this.lifeSpan);
	}

	@Override
	public ItemJutsu.JutsuEnum.Type getJutsuType() {
		return ItemJutsu.JutsuEnum.Type.FUTON;
	}
}
