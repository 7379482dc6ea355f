/*
 * Registers six addon jutsu entries with the host mod's jutsu item and handles the Forge events
 * that back them: the wind-jump state kept in player entity data, damage protection for
 * earth-prison and wind-wall targets, and per-tick enforcement of earth-prison holds. initialize
 * must run once before the public jutsu fields are read, and registerEvents subscribes one
 * instance of this class so its non-static handlers receive events. Each jutsu's createJutsu
 * callback spawns its entity or changes the caster's state, plays a sound, and sometimes sets a
 * cooldown. A wind jump is started by its callback, tracked on each player tick, and finished by
 * the fall event or cleared on dimension change, logout or respawn.
 */
package com.dalnevo.jutsus.nature;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;
import com.dalnevo.jutsus.squad.SquadManager;

import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.Particles;
import net.narutomod.entity.EntityShieldBase;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

public final class NatureJutsuContent {
	/**
	 * Entity-data key for the world time at which wind-jump tracking expires. A value of zero or
	 * less, which is also what an absent key reads as, means no jump is active.
	 */
	private static final String WIND_JUMP_END = "NarutoJutsuAddonWindJumpEnd";
	/**
	 * Entity-data key for the largest downward speed seen during the current jump, stored as a
	 * positive number.
	 */
	private static final String WIND_JUMP_FALL_SPEED = "NarutoJutsuAddonWindJumpFallSpeed";
	private static boolean eventsRegistered;
	public static ItemJutsu.JutsuEnum WATER_SHIELD;
	public static ItemJutsu.JutsuEnum EARTH_PRISON;
	public static ItemJutsu.JutsuEnum WIND_JUMP;
	public static ItemJutsu.JutsuEnum HURRICANE_CIRCUMFERENCE;
	public static ItemJutsu.JutsuEnum RAPID_WIND_WALL;
	public static ItemJutsu.JutsuEnum FLYING_LOCUST_WIND;

	private NatureJutsuContent() {
	}

	/**
	 * All six fields are assigned together, so a non-null WATER_SHIELD alone signals that setup
	 * has already run. synchronized keeps two concurrent callers from creating duplicate entries.
	 */
	public static synchronized void initialize() {
		if (WATER_SHIELD != null) {
			return;
		}
		WATER_SHIELD = new ItemJutsu.JutsuEnum(AddonJutsuIndexPlan.index(AddonJutsuDefinition.WATER_SHIELD),
				AddonJutsuDefinition.WATER_SHIELD.translationKey(), 'S', 150, 20D, new WaterShieldCallback());
		EARTH_PRISON = new ItemJutsu.JutsuEnum(AddonJutsuIndexPlan.index(AddonJutsuDefinition.EARTH_PRISON),
				AddonJutsuDefinition.EARTH_PRISON.translationKey(), 'S', 700D, new EarthPrisonCallback());
		WIND_JUMP = new ItemJutsu.JutsuEnum(AddonJutsuIndexPlan.index(AddonJutsuDefinition.WIND_JUMP),
				AddonJutsuDefinition.WIND_JUMP.translationKey(), 'C', 20D, new WindJumpCallback());
		HURRICANE_CIRCUMFERENCE = new ItemJutsu.JutsuEnum(
				AddonJutsuIndexPlan.index(AddonJutsuDefinition.HURRICANE_CIRCUMFERENCE),
				AddonJutsuDefinition.HURRICANE_CIRCUMFERENCE.translationKey(), 'B', 50D, new HurricaneCallback());
		RAPID_WIND_WALL = new ItemJutsu.JutsuEnum(AddonJutsuIndexPlan.index(AddonJutsuDefinition.RAPID_WIND_WALL),
				AddonJutsuDefinition.RAPID_WIND_WALL.translationKey(), 'S', 200, 150D, new RapidWindWallCallback());
		FLYING_LOCUST_WIND = new ItemJutsu.JutsuEnum(AddonJutsuIndexPlan.index(AddonJutsuDefinition.FLYING_LOCUST_WIND),
				AddonJutsuDefinition.FLYING_LOCUST_WIND.translationKey(), 'B', 50D, new FlyingLocustCallback());
	}

	/**
	 * Registering a second instance would fire every handler twice per event. The flag and
	 * synchronized together allow exactly one registration.
	 */
	public static synchronized void registerEvents() {
		if (!eventsRegistered) {
			MinecraftForge.EVENT_BUS.register(new NatureJutsuContent());
			eventsRegistered = true;
		}
	}

	/**
	 * Returns false if either entity is null. An entity always counts as its own ally. Beyond
	 * that, squad membership or either of the two func_184191_r checks, run in both directions, is
	 * enough.
	 */
	public static boolean areAllies(Entity first, Entity second) {
		return first != null && second != null
				&& (first == second || SquadManager.areAllies(first, second)
						|| first.func_184191_r(second) || second.func_184191_r(first));
	}

	/**
	 * For a shield that has a summoner, only the ally test uses the summoner. The liveness,
	 * same-world and canTarget checks still apply to the shield itself, so an enemy's shield can
	 * be hit while an ally's shield cannot.
	 */
	public static boolean canAffect(EntityLivingBase caster, EntityLivingBase target) {
		Entity relationshipTarget = target;
		if (target instanceof EntityShieldBase && ((EntityShieldBase) target).getSummoner() != null) {
			relationshipTarget = ((EntityShieldBase) target).getSummoner();
		}
		return caster != null && target != null && caster != target && caster.field_70170_p == target.field_70170_p
				&& caster.func_70089_S() && target.func_70089_S() && ItemJutsu.canTarget(target)
				&& !areAllies(caster, relationshipTarget)
				&& (!(target instanceof EntityPlayer) || !((EntityPlayer) target).func_175149_v());
	}

	private static void cooldown(ItemStack stack, EntityLivingBase caster, long ticks) {
		ItemJutsu.setCurrentJutsuCooldown(stack, caster, ticks);
	}

	private static void sound(EntityLivingBase caster, String id, float volume, float pitch) {
		// A sound id missing from the registry yields null, and the sound is then skipped silently
		// rather than failing.
		SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", id));
		if (sound != null) {
			caster.field_70170_p.func_184148_a(null, caster.field_70165_t, caster.field_70163_u, caster.field_70161_v,
					sound, SoundCategory.PLAYERS, volume, pitch);
		}
	}

	/**
	 * The filter applies canAffect during the ray trace, so allies and invalid targets are not
	 * returned. A result whose hit entity is not living returns null.
	 */
	private static EntityLivingBase lookedAtEnemy(EntityLivingBase caster, double range) {
		RayTraceResult trace = ProcedureUtils.objectEntityLookingAt(caster, range, 2.5D, true, false,
				entity -> entity instanceof EntityLivingBase && canAffect(caster, (EntityLivingBase) entity));
		return trace != null && trace.field_72308_g instanceof EntityLivingBase ? (EntityLivingBase) trace.field_72308_g
				: null;
	}

	@SubscribeEvent
	public void trackWindJump(TickEvent.PlayerTickEvent event) {
		// Runs only in the END phase and only when field_72995_K is false on the player's world.
		if (event.phase != TickEvent.Phase.END || event.player.field_70170_p.field_72995_K) {
			return;
		}
		EntityPlayer player = event.player;
		NBTTagCompound data = player.getEntityData();
		long end = data.func_74763_f(WIND_JUMP_END);
		if (end <= 0L) {
			return;
		}
		long now = player.field_70170_p.func_82737_E();
		// Tracking ends once the expiry time passes, or when any of the player-state checks trips.
		// This means the fall event after that point is no longer cancelled and no impact occurs.
		if (now >= end || !player.func_70089_S() || player.func_70090_H() || player.field_71075_bZ.field_75100_b
				|| player.func_184613_cA()) {
			clearWindJump(player);
			return;
		}
		// Remember the fastest downward speed reached during the jump.
		if (player.field_70181_x < 0.0D) {
			data.func_74780_a(WIND_JUMP_FALL_SPEED,
					Math.max(data.func_74769_h(WIND_JUMP_FALL_SPEED), -player.field_70181_x));
		}
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public void landWindJump(LivingFallEvent event) {
		if (!(event.getEntityLiving() instanceof EntityPlayer) || event.getEntityLiving().field_70170_p.field_72995_K) {
			return;
		}
		EntityPlayer player = (EntityPlayer) event.getEntityLiving();
		if (player.getEntityData().func_74763_f(WIND_JUMP_END) <= 0L) {
			return;
		}
		double speed = player.getEntityData().func_74769_h(WIND_JUMP_FALL_SPEED);
		float distance = Math.max(0.0F, event.getDistance());
		// State is cleared and the fall cancelled even on short drops. A landing under 3 blocks
		// therefore ends the jump without fall damage and without an impact.
		clearWindJump(player);
		event.setCanceled(true);
		if (distance < 3.0F) {
			return;
		}
		windJumpImpact(player, distance, speed);
	}

	private static void clearWindJump(EntityPlayer player) {
		player.getEntityData().func_82580_o(WIND_JUMP_END);
		player.getEntityData().func_82580_o(WIND_JUMP_FALL_SPEED);
	}

	@SubscribeEvent
	public void clearWindJumpOnDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		clearWindJump(event.player);
	}

	@SubscribeEvent
	public void clearWindJumpOnLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		clearWindJump(event.player);
	}

	@SubscribeEvent
	public void clearWindJumpOnRespawn(PlayerEvent.PlayerRespawnEvent event) {
		clearWindJump(event.player);
	}

	/**
	 * Example: fallDistance 10 gives maceBonus 12 + min(5, 7)*2 + max(0, 2) = 24. With a stored
	 * speed of 1.5, peakDamage = min(80, 6 + 24 + 3) = 33, and radius = min(7, 4 + 0.4) = 4.4. The
	 * two maceBonus branches meet at 3, where both give 12.
	 */
	private static void windJumpImpact(EntityPlayer caster, float fallDistance, double speed) {
		float maceBonus = fallDistance <= 3.0F ? fallDistance * 4.0F
				: 12.0F + Math.min(5.0F, fallDistance - 3.0F) * 2.0F + Math.max(0.0F, fallDistance - 8.0F);
		float peakDamage = Math.min(80.0F, 6.0F + maceBonus + (float) speed * 2.0F);
		double radius = Math.min(7.0D, 4.0D + fallDistance * 0.04D);
		// The box is grown by the radius horizontally, which makes it square. The exact distance
		// check below then trims it to a sphere.
		AxisAlignedBB area = caster.func_174813_aQ().func_72314_b(radius, 2.5D, radius);
		List<EntityLivingBase> targets = caster.field_70170_p.func_72872_a(EntityLivingBase.class, area);
		for (EntityLivingBase target : targets) {
			if (!canAffect(caster, target)) {
				continue;
			}
			// Players riding a live shield are covered by it.
			Entity mount = target.func_184187_bx();
			if (target instanceof EntityPlayer && mount instanceof EntityShieldBase && mount.func_70089_S()
					&& ((EntityLivingBase) mount).func_110143_aJ() > 0.0F) {
				continue;
			}
			double distance = Math.sqrt(target.func_70068_e(caster));
			if (distance > radius) {
				continue;
			}
			// Falloff runs linearly from 1.0 at the caster to 0.45 at the radius edge. At distance
			// 2.2 with radius 4.4 it is 0.725, which turns 33 peak damage into about 23.9.
			float falloff = (float) (0.45D + 0.55D * (1.0D - distance / radius));
			target.field_70172_ad = 0;
			if (target.func_70097_a(ItemJutsu.causeJutsuDamage(caster, caster), peakDamage * falloff)
					&& !(target instanceof EntityShieldBase)) {
				Vec3d push = target.func_174791_d().func_178788_d(caster.func_174791_d());
				// A target standing at the caster's exact position has no direction to push, and
				// normalizing a near-zero vector would be meaningless. Such targets are hit but
				// not moved.
				if (push.func_189985_c() > 1.0E-5D) {
					// Push strength grows with the fall: 0.75 + 0.01 per block, so 0.85 for a
					// 10-block fall. Vertical speed is only raised to at least 0.38, never
					// lowered.
					push = push.func_72432_b().func_186678_a(0.75D + fallDistance * 0.01D);
					target.field_70159_w += push.field_72450_a;
					target.field_70181_x = Math.max(target.field_70181_x, 0.38D);
					target.field_70179_y += push.field_72449_c;
					target.field_70133_I = true;
				}
			}
		}
		Particles.spawnParticle(caster.field_70170_p, Particles.Types.SUSPENDED, caster.field_70165_t,
				caster.field_70163_u + 0.12D, caster.field_70161_v, 52, radius * 0.72D, 0.18D, radius * 0.72D, 0.0D,
				0.075D, 0.0D, new int[] { 0xB8E8F4FF, 18, 7, 240 });
		sound(caster, "groundshock", 1.4F, 0.82F);
		sound(caster, "windblast", 1.0F, 0.72F);
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public void protectEarthPrisonFromAttack(LivingAttackEvent event) {
		if (isEarthPrisonProtected(event.getEntityLiving(), event.getSource())) {
			event.setCanceled(true);
			return;
		}
		RapidWindWallEntity wall = RapidWindWallEntity.protecting(event.getEntityLiving(), event.getSource());
		if (wall != null) {
			event.setCanceled(true);
			wall.func_70097_a(event.getSource(), event.getAmount());
		}
	}

	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public void protectEarthPrisonFromHurt(LivingHurtEvent event) {
		if (isEarthPrisonProtected(event.getEntityLiving(), event.getSource())) {
			event.setCanceled(true);
			return;
		}
		RapidWindWallEntity wall = RapidWindWallEntity.protecting(event.getEntityLiving(), event.getSource());
		if (wall != null) {
			event.setCanceled(true);
			wall.func_70097_a(event.getSource(), event.getAmount());
		}
	}

	private static boolean isEarthPrisonProtected(EntityLivingBase target, DamageSource source) {
		// Returns false when field_72995_K is set on the target's world, and for
		// DamageSource.field_76380_i, which is never blocked here.
		return target != null && !target.field_70170_p.field_72995_K && source != DamageSource.field_76380_i
				&& EarthPrisonEntity.activeFor(target) != null;
	}

	@SubscribeEvent
	public void enforceEarthPrison(TickEvent.WorldTickEvent event) {
		if (event.phase != TickEvent.Phase.END || event.world.field_72995_K) {
			return;
		}
		// Walks the world's whole loaded-entity list each tick at END phase, so each prison
		// re-applies its hold after that tick's other movement has run.
		for (Entity entity : event.world.field_72996_f) {
			if (entity instanceof EarthPrisonEntity) {
				((EarthPrisonEntity) entity).enforceHoldAtWorldEnd();
			}
		}
	}

	@SubscribeEvent
	public void clearEarthPrisonCache(WorldEvent.Unload event) {
		if (!event.getWorld().field_72995_K) {
			EarthPrisonEntity.clearWorld(event.getWorld());
		}
	}

	private static final class WaterShieldCallback implements ItemJutsu.IJutsuCallback {
		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			if (caster.field_70170_p.field_72995_K) {
				return false;
			}
			// Only one shield per caster. A second cast while one is active fails without a sound.
			// This callback sets no cooldown itself.
			if (WaterShieldEntity.activeFor(caster) != null) {
				return false;
			}
			if (!WaterShieldEntity.spawnFor(caster)) {
				return false;
			}
			sound(caster, "waterstream", 1.2F, 0.85F);
			return true;
		}
	}

	private static final class EarthPrisonCallback implements ItemJutsu.IJutsuCallback {
		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			// A caster may own only one prison at a time, and a target already held by any prison
			// cannot be imprisoned again.
			if (caster.field_70170_p.field_72995_K || EarthPrisonEntity.hasActiveForOwner(caster)) {
				return false;
			}
			EntityLivingBase target = lookedAtEnemy(caster, 30.0D);
			if (target == null || EarthPrisonEntity.activeFor(target) != null) {
				return false;
			}
			if (!caster.field_70170_p.func_72838_d(new EarthPrisonEntity(caster, target))) {
				return false;
			}
			sound(caster, "groundshock", 1.1F, 0.66F);
			// The 1200-tick cooldown is set only after the prison entity was added to the world.
			ItemJutsu.setCurrentJutsuCooldown(stack, 1200L);
			return true;
		}
	}

	private static final class WindJumpCallback implements ItemJutsu.IJutsuCallback {
		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			// Only players can wind-jump, and not while a previous jump is still being tracked.
			if (caster.field_70170_p.field_72995_K || !(caster instanceof EntityPlayer)
					|| caster.getEntityData().func_74763_f(WIND_JUMP_END) > 0L) {
				return false;
			}
			EntityPlayer player = (EntityPlayer) caster;
			// Tracking lasts 600 ticks from now. Resetting field_70143_R and the stored fall speed
			// makes the landing measure only this jump.
			player.getEntityData().func_74772_a(WIND_JUMP_END, player.field_70170_p.func_82737_E() + 600L);
			player.getEntityData().func_74780_a(WIND_JUMP_FALL_SPEED, 0.0D);
			player.field_70143_R = 0.0F;
			// A fixed 3.45 launch, independent of power. field_70133_I is set so the velocity
			// change is sent out.
			player.field_70181_x = 3.45D;
			player.field_70133_I = true;
			sound(player, "windblast", 1.0F, 1.25F);
			Particles.spawnParticle(player.field_70170_p, Particles.Types.SUSPENDED, player.field_70165_t,
					player.field_70163_u + 0.1D, player.field_70161_v, 28, 0.8D, 0.12D, 0.8D, 0.0D, 0.18D, 0.0D,
					new int[] { 0xA8E8F5FF, 13, 5, 240 });
			cooldown(stack, player, 400L);
			return true;
		}
	}

	private static final class HurricaneCallback implements ItemJutsu.IJutsuCallback {
		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			// Power below 1.0 fails, and the base value of 0.9 returned below is under that
			// threshold. The cooldown is 40 ticks per unit of power: at power 10 it is 400 ticks,
			// and at least 1 tick in any case.
			if (caster.field_70170_p.field_72995_K || power < 1.0F || !caster.field_70170_p.func_72838_d(
					WindTechniqueEntity.hurricane(caster, power))) {
				return false;
			}
			sound(caster, "windblast", 1.25F, 0.82F);
			cooldown(stack, caster, Math.max(1L, (long) (power * 40.0F)));
			return true;
		}

		/**
		 * Constant 0.9, below the 1.0 minimum createJutsu requires.
		 */
		public float getBasePower() {
			return 0.9F;
		}

		/**
		 * Constant 100.
		 */
		public float getPowerupDelay() {
			return 100.0F;
		}

		/**
		 * Constant 10. At this value the cooldown computed above reaches 400 ticks.
		 */
		public float getMaxPower() {
			return 10.0F;
		}
	}

	private static final class RapidWindWallCallback implements ItemJutsu.IJutsuCallback {
		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			if (caster.field_70170_p.field_72995_K) {
				return false;
			}
			// Casting again while a wall stands dismisses it.
			RapidWindWallEntity existing = RapidWindWallEntity.activeFor(caster);
			if (existing != null) {
				existing.func_70106_y();
				return false;
			}
			// No sound plays when spawning fails, and no cooldown is set on success.
			if (!RapidWindWallEntity.spawnFor(caster)) {
				return false;
			}
			sound(caster, "windecho", 1.35F, 0.72F);
			return true;
		}
	}

	private static final class FlyingLocustCallback implements ItemJutsu.IJutsuCallback {
		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			if (caster.field_70170_p.field_72995_K || !caster.field_70170_p.func_72838_d(
					WindTechniqueEntity.flyingLocust(caster, Math.max(1.0F, power)))) {
				return false;
			}
			sound(caster, "windecho", 1.2F, 1.18F);
			cooldown(stack, caster, 600L);
			return true;
		}

		/**
		 * Constant 1.0, matching the minimum that createJutsu enforces on the power it passes on.
		 */
		public float getBasePower() {
			return 1.0F;
		}

		/**
		 * Constant 50.
		 */
		public float getPowerupDelay() {
			return 50.0F;
		}

		/**
		 * Constant 5.
		 */
		public float getMaxPower() {
			return 5.0F;
		}
	}
}
