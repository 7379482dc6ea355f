/*
 * Runs server-side sword skills for three held-sword profiles. These are one-shot casts (fanned
 * cuts, a thrown sword, a ground shock and a head strike), timed spins advanced by tickPlayer, a
 * held barrage advanced by tickExplosiveBarrage, and a passive that reacts to living-damage
 * events. Spins and barrages live in two static per-player collections keyed by UUID, and each
 * start refuses while the other is present, so a player has at most one of them. Targets are found
 * by targetsAround, targetsInFront or firstTargetOnLine, then hurt through damage, which checks
 * isValidTarget again and triples the amount. The spawn and play helpers only produce particles,
 * sweep entities, camera shake and sounds. registerEvents must run once for the passive to fire,
 * tickPlayer must run each tick for spins to progress, and clearPlayer or stopExplosiveBarrage
 * drops state.
 */
package com.dalnevo.jutsus.weapon.skills;

import com.dalnevo.jutsus.squad.SquadManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.MobEffects;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.narutomod.Particles;
import net.narutomod.entity.EntitySweep;
import net.narutomod.item.ItemJutsu;
import net.narutomod.item.ItemShibukiSword;
import net.narutomod.procedure.ProcedureCameraShake;

/**
 * Server-side heavy sword skills for the Kubikiribocho, Shibuki and Kabutowari
 * profiles, including the timed spins and the held Explosive Barrage.
 */
public final class HeavySwordSkills {
	/**
	 * Damage type ids given to each EntityDamageSource built in damage. tickExplosiveCutPassive
	 * compares incoming sources against EXPLOSIVE_CUT_DAMAGE so that its own splash hits are
	 * ignored.
	 */
	private static final String SAMADHI_DAMAGE = "naruto_jutsu_addon.kubikiribocho_samadhi";
	private static final String KUBIKIRIBOCHO_SPIN_DAMAGE = "naruto_jutsu_addon.kubikiribocho_spin";
	private static final String FLYING_SWORD_DAMAGE = "naruto_jutsu_addon.kubikiribocho_flying_sword";
	private static final String EXPLOSIVE_CUT_DAMAGE = "naruto_jutsu_addon.shibuki_explosive_cut";
	private static final String EXPLOSIVE_SPIN_DAMAGE = "naruto_jutsu_addon.shibuki_explosive_spin";
	private static final String EXPLOSIVE_BARRAGE_DAMAGE = "naruto_jutsu_addon.shibuki_explosive_barrage";
	private static final String KABUTOWARI_EARTHQUAKE_DAMAGE = "naruto_jutsu_addon.kabutowari_earthquake";
	private static final String KABUTOWARI_SPIN_DAMAGE = "naruto_jutsu_addon.kabutowari_spin";
	private static final String KABUTOWARI_HEAD_BLOW_DAMAGE = "naruto_jutsu_addon.kabutowari_head_blow";
	/**
	 * Packed int colors handed unchanged to the particle and sweep spawners.
	 */
	private static final int STEEL_COLOR = 1356654832;
	private static final int EXPLOSION_COLOR = -385918440;
	private static final int HOT_FLAME_COLOR = -117443912;
	private static final int EMBER_COLOR = -388486648;
	private static final int SOOT_COLOR = -667802594;
	private static final int DUST_COLOR = -2140120510;
	/**
	 * Golden angle in radians, about 2.39996 (roughly 137.5 degrees). spawnExplosion turns each
	 * ray around the vertical axis by this much, so successive rays spread out instead of lining
	 * up.
	 */
	private static final double GOLDEN_ANGLE = Math.PI * (3.0D - Math.sqrt(5.0D));
	/**
	 * Players currently holding an Explosive Barrage. tickExplosiveBarrage checks membership
	 * before doing anything. The set is static, shared across worlds and keyed by player UUID.
	 */
	private static final Set<UUID> EXPLOSIVE_BARRAGES = new HashSet<>();
	/**
	 * Running spin per player together with its hit bookkeeping. beginSpin refuses while the
	 * player is in EXPLOSIVE_BARRAGES, and startExplosiveBarrage refuses while a spin is here, so
	 * a player never has both.
	 */
	private static final Map<UUID, SpinState> ACTIVE_SPINS = new HashMap<>();
	/**
	 * Guards registerEvents so that the handler instance goes on the event bus once. It is read
	 * and written only inside that synchronized method.
	 */
	private static boolean registered;

	private HeavySwordSkills() {
	}

	/**
	 * Registers an instance rather than the class because onLivingDamage is an instance method.
	 * Calls after the first one do nothing.
	 */
	public static synchronized void registerEvents() {
		if (!registered) {
			MinecraftForge.EVENT_BUS.register(new HeavySwordSkills());
			registered = true;
		}
	}

	/**
	 * Advances the player's active spin. On the client, or once the player has
	 * died, all of the player's state is dropped instead.
	 */
	public static void tickPlayer(EntityPlayer player) {
		// The null test comes first so that no player method is reached with null. A dead or
		// client-side player has both entries dropped directly, without finishSpin, so no Shibuki
		// motion damping is applied in that case.
		if (player != null && (!player.func_70089_S() || player.field_70170_p.field_72995_K)) {
			EXPLOSIVE_BARRAGES.remove(player.func_110124_au());
			ACTIVE_SPINS.remove(player.func_110124_au());
			return;
		}
		// Only a null player returns here, because every non-null player that is dead or
		// client-side was handled above.
		if (player == null) {
			return;
		}
		SpinState spin = ACTIVE_SPINS.get(player.func_110124_au());
		if (spin == null) {
			return;
		}
		// A spin stops early when the player becomes a spectator, changes dimension, or stops
		// holding the profile the spin was started with. finishSpin then applies the Shibuki
		// slow-down if that type was running.
		if (player.func_175149_v() || player.field_71093_bK != spin.dimension
				|| SwordSkillSystem.getHeldProfile(player) != spin.type.profile) {
			finishSpin(player);
			return;
		}
		// Age is raised before tickSpin, so the first tick that tickSpin sees has age 1, which is
		// the first pulse. For a 30-tick spin, the tick at age 30 still runs tickSpin before
		// finishSpin removes the state.
		spin.age++;
		tickSpin(player, spin);
		if (spin.age >= spin.type.durationTicks) {
			finishSpin(player);
		}
	}

	/**
	 * Unlike the dead or client branch of tickPlayer, this goes through finishSpin. An ending
	 * Shibuki spin therefore also has the player's horizontal motion cut to 20 percent.
	 */
	public static void clearPlayer(EntityPlayer player) {
		if (player != null) {
			EXPLOSIVE_BARRAGES.remove(player.func_110124_au());
			finishSpin(player);
		}
	}

	/**
	 * True while the player has either a barrage or a spin registered.
	 */
	public static boolean hasActiveState(EntityPlayer player) {
		if (player == null) {
			return false;
		}
		UUID id = player.func_110124_au();
		return EXPLOSIVE_BARRAGES.contains(id) || ACTIVE_SPINS.containsKey(id);
	}

	/**
	 * Three fanned cuts in front of the player. Every target struck by at least
	 * one cut is pushed back once afterwards.
	 */
	public static boolean castSamadhiCuts(EntityPlayer player) {
		if (!canCast(player)) {
			return false;
		}
		Vec3d look = horizontalLook(player);
		// Candidates are fixed once before the cuts. They must be within 8 blocks horizontally,
		// within about 65 degrees of the flat look (dot 0.42), and visible to the player.
		List<EntityLivingBase> targets = targetsInFront(player, 8.0D, 0.42D);
		Set<UUID> struck = new HashSet<>();
		// Three cuts at yaw offsets of -0.28, 0 and +0.28 radians, about 16 degrees apart. A
		// target passes a cut when the dot of its flat direction with that cut is at least 0.55
		// (within about 57 degrees). A target straight ahead passes all three cuts and, because
		// damage clears hurt resistance, can take up to three hits of 14 × 3 = 42.
		for (int cut = -1; cut <= 1; cut++) {
			Vec3d direction = look.func_178785_b(cut * 0.28F);
			spawnSlash(player, player.func_174824_e(1.0F), direction, 8.0D, cut);
			for (EntityLivingBase target : targets) {
				Vec3d toTarget = horizontalDirection(player.func_174791_d(), target.func_174791_d());
				// A zero flat direction means the target stands in the player's own column. It is
				// skipped because it has no defined direction.
				if (toTarget.func_189985_c() <= 0.0D || direction.func_72430_b(toTarget) < 0.55D) {
					continue;
				}
				if (damage(player, target, 14.0F, SAMADHI_DAMAGE, false, false)) {
					struck.add(target.func_110124_au());
				}
			}
		}
		// Knockback is applied after all cuts and only once per struck target, tracked by UUID, so
		// a target hit three times is pushed once.
		for (EntityLivingBase target : targets) {
			if (struck.contains(target.func_110124_au())) {
				pushAway(target, player.func_174791_d(), 0.75D, 0.12D);
			}
		}
		playNarutoSound(player.field_70170_p, player.func_174791_d(), "throwpunch", 1.2F, 0.72F);
		return true;
	}

	/**
	 * Starts the Kubikiribocho spin, which hits surrounding targets in pulses
	 * while it lasts.
	 */
	public static boolean castKubikiribochoSpin(EntityPlayer player) {
		// beginSpin does the real checks (no running spin or barrage, and the correct held
		// profile) and stores the flat look as the spin's fixed direction. Nothing is spawned
		// unless it succeeds.
		if (!canCast(player) || !beginSpin(player, SpinType.KUBIKIRIBOCHO, horizontalLook(player))) {
			return false;
		}
		// The visual center sits at 45 percent of the player's height, the same as the
		// KUBIKIRIBOCHO centerHeight that tickSpin uses.
		Vec3d center = player.func_174791_d().func_72441_c(0.0D, player.field_70131_O * 0.45D, 0.0D);
		spawnSpinWindup(player, SpinType.KUBIKIRIBOCHO, center);
		playNarutoSound(player.field_70170_p, center, "throwpunch", 1.35F, 0.72F);
		return true;
	}

	/**
	 * Launches the flying sword entity and draws its trail up to the first solid
	 * block in front of the owner.
	 */
	public static boolean castFlyingSword(EntityPlayer player) {
		if (!canCast(player)) {
			return false;
		}
		// The entity is created and spawned first. If the world rejects it, the cast fails and no
		// trail or sound is produced.
		FlyingKubikiribochoEntity sword = new FlyingKubikiribochoEntity(player);
		if (!player.field_70170_p.func_72838_d(sword)) {
			return false;
		}
		Vec3d start = player.func_174824_e(1.0F);
		// The trail runs 6 blocks along the full 3D look and is shortened to the first block hit,
		// so particles stop at the block instead of continuing past it.
		Vec3d requestedEnd = start.func_178787_e(player.func_70040_Z().func_72432_b().func_186678_a(6.0D));
		Vec3d end = clipToBlocks(player.field_70170_p, start, requestedEnd);
		spawnFlyingTrail(player.field_70170_p, start, end);
		spawnLaunchSweep(player, start, player.func_70040_Z().func_72432_b());
		playNarutoSound(player.field_70170_p, player.func_174824_e(1.0F), "throwpunch", 1.1F, 0.86F);
		return true;
	}

	/**
	 * Explosive Cut passive. A direct melee hit with Shibuki adds bonus damage to
	 * the struck target and explodes around it, damaging nearby targets. The
	 * explosion's own damage type is filtered out so it cannot trigger itself.
	 */
	public static void tickExplosiveCutPassive(LivingDamageEvent event) {
		// Exits early for cancelled or non-positive events, for damage that already carries the
		// Explosive Cut type (otherwise the splash below would feed back into this handler), and
		// for client worlds.
		if (event == null || event.isCanceled() || event.getAmount() <= 0.0F
				|| EXPLOSIVE_CUT_DAMAGE.equals(event.getSource().func_76355_l())
				|| event.getEntityLiving().field_70170_p.field_72995_K) {
			return;
		}
		// Only direct player hits count: the immediate source must be the player itself, and
		// projectile, magic, explosion and jutsu damage are excluded. damage sets the explosion
		// flag for barrage and explosive spin hits, so those are excluded here as well.
		Entity trueSource = event.getSource().func_76346_g();
		if (!(trueSource instanceof EntityPlayer) || event.getSource().func_76364_f() != trueSource
				|| event.getSource().func_76352_a() || event.getSource().func_82725_o()
				|| event.getSource().func_94541_c() || ItemJutsu.isDamageSourceJutsu(event.getSource())) {
			return;
		}
		EntityPlayer attacker = (EntityPlayer) trueSource;
		ItemStack held = attacker.func_184614_ca();
		EntityLivingBase primary = event.getEntityLiving();
		// activatePassive comes last in the chain, so it is only attempted once every other
		// condition holds. A false result from it also ends the handler.
		if (held.func_190926_b() || held.func_77973_b() != ItemShibukiSword.block
				|| SwordSkillSystem.getSelected(attacker,
						SwordSkill.Profile.SHIBUKI) != SwordSkill.SHIBUKI_EXPLOSIVE_CUT
				|| !isValidTarget(attacker, primary)
				|| !SwordSkillSystem.activatePassive(attacker, SwordSkill.SHIBUKI_EXPLOSIVE_CUT)) {
			return;
		}

		// The bonus is added to the event's amount rather than dealt as a separate hit, so an
		// 8-damage hit becomes 8 + 12 = 20. At LOWEST priority, any handlers with higher priority
		// have already run.
		event.setAmount(event.getAmount() + 12.0F);
		Vec3d center = primary.func_174791_d().func_72441_c(0.0D, primary.field_70131_O * 0.45D, 0.0D);
		spawnExplosion(attacker.field_70170_p, center, 3.4F);
		// The splash hits every other valid target within 3.4 blocks horizontally and 3
		// vertically, nearest first, for 18 × 3 = 54 explosion-typed damage. The primary target is
		// skipped, so it takes only the bonus.
		for (EntityLivingBase nearby : targetsAround(attacker, center, 3.4D, 3.0D)) {
			if (nearby == primary) {
				continue;
			}
			if (damage(attacker, nearby, 18.0F, EXPLOSIVE_CUT_DAMAGE, true, false)) {
				pushAway(nearby, center, 0.85D, 0.22D);
			}
		}
	}

	/**
	 * Lowest priority, so the bonus is added after earlier handlers have changed the amount.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public void onLivingDamage(LivingDamageEvent event) {
		tickExplosiveCutPassive(event);
	}

	/**
	 * Starts the held Explosive Barrage. Chakra is consumed per blast.
	 */
	public static boolean startExplosiveBarrage(EntityPlayer player) {
		// Set.add returns false when the player is already in the set. A second start while
		// already holding therefore fails rather than restarting.
		return canCast(player) && !ACTIVE_SPINS.containsKey(player.func_110124_au())
				&& EXPLOSIVE_BARRAGES.add(player.func_110124_au());
	}

	public static void stopExplosiveBarrage(EntityPlayer player) {
		if (player != null) {
			EXPLOSIVE_BARRAGES.remove(player.func_110124_au());
		}
	}

	/**
	 * Follows the same flow as the other spins. During tickSpin the Shibuki spin also drives the
	 * player forward each tick, and it opens with a fuse sound instead of a sweep sound.
	 */
	public static boolean castExplosiveSpin(EntityPlayer player) {
		if (!canCast(player) || !beginSpin(player, SpinType.SHIBUKI, horizontalLook(player))) {
			return false;
		}
		Vec3d center = player.func_174791_d().func_72441_c(0.0D, player.field_70131_O * 0.40D, 0.0D);
		spawnSpinWindup(player, SpinType.SHIBUKI, center);
		playFuseSound(player.field_70170_p, center, 0.55F, 1.05F);
		return true;
	}

	/**
	 * Advances one tick of a held Explosive Barrage. Every eighth charge tick
	 * spends chakra and detonates a blast, each one farther away and slightly
	 * stronger than the last.
	 *
	 * @return true if the barrage may continue charging, false once the chain is
	 * complete, chakra is exhausted, or no barrage is active for the player.
	 */
	public static boolean tickExplosiveBarrage(EntityPlayer player, int chargeTicks) {
		// Besides passing canCast, the player must have started a barrage. chargeTicks is the
		// caller's hold count and must be positive.
		if (!canCast(player) || chargeTicks <= 0
				|| !EXPLOSIVE_BARRAGES.contains(player.func_110124_au())) {
			return false;
		}
		// This clamped copy is used only for smoke timing, radius and damage. The blast index and
		// the final return use the raw chargeTicks.
		int clampedCharge = MathHelper.func_76125_a(chargeTicks, 1, 80);
		if (clampedCharge == 1) {
			spawnChargeSmoke(player);
			playFuseSound(player.field_70170_p, player.func_174791_d(), 0.38F, 1.18F);
		}
		if ((clampedCharge & 1) == 0) {
			spawnChargeSmoke(player);
		}
		// Blasts land at ticks 8, 16, ..., 80, ten in all, before the return value turns false.
		// Every other tick only produces smoke.
		if (chargeTicks % 8 != 0) {
			return true;
		}
		// Chakra is spent per blast, not at start. A failed payment returns false but leaves the
		// player in EXPLOSIVE_BARRAGES until stopExplosiveBarrage or clearPlayer removes the
		// entry.
		if (!SwordSkillSystem.consumeChakra(player, SwordSkill.SHIBUKI_EXPLOSIVE_BARRAGE.getChakraCost())) {
			return false;
		}

		// At chargeTicks 8 the index is 1, giving distance 6.35, radius 2.55 and damage 13.2 (39.6
		// once damage triples it). At 80 the index is 10, giving distance 27.5, radius 3.45,
		// damage 24 (72) and pitch max(0.88, 0.88) = 0.88.
		int blastIndex = chargeTicks / 8;
		double distance = 4.0D + blastIndex * 2.35D;
		Vec3d start = player.func_174824_e(1.0F);
		Vec3d requestedEnd = start.func_178787_e(player.func_70040_Z().func_72432_b().func_186678_a(distance));
		Vec3d blast = clipToBlocks(player.field_70170_p, start, requestedEnd);
		float radius = 2.45F + clampedCharge / 80.0F;
		float damage = 12.0F + clampedCharge * 0.15F;
		spawnExplosion(player.field_70170_p, blast, radius);
		// The horizontal and vertical reach are both equal to the blast radius.
		for (EntityLivingBase target : targetsAround(player, blast, radius, radius)) {
			if (damage(player, target, damage, EXPLOSIVE_BARRAGE_DAMAGE, true, false)) {
				pushAway(target, blast, 0.65D, 0.16D);
			}
		}
		playExplosionSound(player.field_70170_p, blast, 0.72F, Math.max(0.88F, 1.08F - blastIndex * 0.02F));
		return chargeTicks < 80;
	}

	public static boolean castKabutowariEarthquake(EntityPlayer player) {
		// The player must be standing on the ground.
		if (!canCast(player) || !player.field_70122_E) {
			return false;
		}
		Vec3d center = player.func_174791_d();
		spawnGroundShock(player, center, 9.0D);
		// Hits every valid target within 9 blocks horizontally and 4 vertically for 46 × 3 = 138
		// explosion-typed damage. Only targets that accepted the hit get Slowness III for 80
		// ticks, Nausea for 100 ticks and the knockback.
		for (EntityLivingBase target : targetsAround(player, center, 9.0D, 4.0D)) {
			if (damage(player, target, 46.0F, KABUTOWARI_EARTHQUAKE_DAMAGE, true, false)) {
				target.func_70690_d(new PotionEffect(MobEffects.field_76421_d, 80, 2, false, false));
				target.func_70690_d(new PotionEffect(MobEffects.field_76431_k, 100, 0, false, false));
				// The vertical push of 0.95 exceeds the horizontal 0.52, so targets are thrown
				// mostly upward.
				pushAway(target, center, 0.52D, 0.95D);
			}
		}
		playNarutoSound(player.field_70170_p, center, "groundshock", 2.0F, 0.72F);
		return true;
	}

	public static boolean castKabutowariSpin(EntityPlayer player) {
		if (!canCast(player) || !beginSpin(player, SpinType.KABUTOWARI, horizontalLook(player))) {
			return false;
		}
		Vec3d center = player.func_174791_d().func_72441_c(0.0D, player.field_70131_O * 0.42D, 0.0D);
		spawnSpinWindup(player, SpinType.KABUTOWARI, center);
		playNarutoSound(player.field_70170_p, center, "throwpunch", 1.35F, 0.58F);
		// A vanilla sound layered on top of the narutomod sound. The null player argument means no
		// player is left out of hearing it.
		player.field_70170_p.func_184148_a((EntityPlayer) null, center.field_72450_a, center.field_72448_b,
				center.field_72449_c, SoundEvents.field_187689_f, SoundCategory.PLAYERS, 0.75F, 1.25F);
		return true;
	}

	/**
	 * Strikes the first valid target along the crosshair. A target that takes the
	 * hit gets Slowness and Nausea, loses most horizontal speed and all upward
	 * speed.
	 */
	public static boolean castKabutowariHeadBlow(EntityPlayer player) {
		if (!canCast(player)) {
			return false;
		}
		Vec3d start = player.func_174824_e(1.0F);
		Vec3d end = clipToBlocks(player.field_70170_p, start,
				start.func_178787_e(player.func_70040_Z().func_72432_b().func_186678_a(6.5D)));
		// The line runs 6.5 blocks along the look and is clipped at blocks. Target boxes are grown
		// by 0.75 so near misses still connect. With no target the cast returns false and nothing
		// is spent on effects.
		EntityLivingBase target = firstTargetOnLine(player, start, end, 0.75D);
		if (target == null) {
			return false;
		}
		// Deals 72 × 3 = 216, bypassing armor and without the explosion flag. Effects and motion
		// changes apply only when the hit is accepted, but the impact visuals and sounds below
		// play either way.
		if (damage(player, target, 72.0F, KABUTOWARI_HEAD_BLOW_DAMAGE, false, true)) {
			target.func_70690_d(new PotionEffect(MobEffects.field_76421_d, 60, 4, false, false));
			target.func_70690_d(new PotionEffect(MobEffects.field_76431_k, 120, 1, false, false));
			// Keeps 20 percent of horizontal speed. Upward speed is clamped to zero while any
			// falling speed is kept.
			target.field_70159_w *= 0.2D;
			target.field_70179_y *= 0.2D;
			target.field_70181_x = Math.min(target.field_70181_x, 0.0D);
			target.field_70133_I = true;
		}
		Vec3d head = target.func_174791_d().func_72441_c(0.0D, target.field_70131_O * 0.9D, 0.0D);
		spawnKabutowariHeadImpact(player, head);
		playNarutoSound(player.field_70170_p, head, "spiked", 1.4F, 0.58F);
		player.field_70170_p.func_184148_a((EntityPlayer) null, head.field_72450_a, head.field_72448_b,
				head.field_72449_c, SoundEvents.field_187689_f, SoundCategory.PLAYERS, 1.2F, 0.72F);
		return true;
	}

	/**
	 * Checks and inserts in one place. The direction stored here is never updated, so a Shibuki
	 * dash keeps the heading the player had when casting.
	 */
	private static boolean beginSpin(EntityPlayer player, SpinType type, Vec3d direction) {
		UUID ownerId = player.func_110124_au();
		if (ACTIVE_SPINS.containsKey(ownerId) || EXPLOSIVE_BARRAGES.contains(ownerId)
				|| SwordSkillSystem.getHeldProfile(player) != type.profile) {
			return false;
		}
		ACTIVE_SPINS.put(ownerId, new SpinState(type, direction, player.field_71093_bK));
		return true;
	}

	/**
	 * Does nothing when no spin is running, because remove then returns null. Only the Shibuki
	 * spin, which pushed the player every tick, damps horizontal motion to 20 percent when it
	 * ends.
	 */
	private static void finishSpin(EntityPlayer player) {
		SpinState removed = ACTIVE_SPINS.remove(player.func_110124_au());
		if (removed != null && removed.type == SpinType.SHIBUKI) {
			player.field_70159_w *= 0.20D;
			player.field_70179_y *= 0.20D;
			player.field_70133_I = true;
		}
	}

	private static void tickSpin(EntityPlayer player, SpinState state) {
		// The center is recomputed from the player's current position each tick, so the pulse area
		// moves with the player.
		Vec3d center = player.func_174791_d().func_72441_c(0.0D, player.field_70131_O * state.type.centerHeight,
				0.0D);
		// Blade particles appear on every odd age, that is, every second tick starting with the
		// first.
		if ((state.age & 1) == 1) {
			spawnSpinMotion(player, state, center);
		}
		if (state.type == SpinType.SHIBUKI) {
			// While moving freely, the Shibuki spin sets horizontal motion to 0.46 along the cast
			// direction each tick, replacing the player's own movement. After a horizontal
			// collision it instead keeps only 15 percent of the current motion.
			if (!player.field_70123_F) {
				player.field_70159_w = state.direction.field_72450_a * 0.46D;
				player.field_70179_y = state.direction.field_72449_c * 0.46D;
				player.field_70133_I = true;
			} else {
				player.field_70159_w *= 0.15D;
				player.field_70179_y *= 0.15D;
			}
		}

		// Pulses fire when (age - 1) is a multiple of pulseInterval. That gives ages 1, 7, 13, 19
		// and 25 for the 30-tick spin and ages 1, 7, 13 and 19 for the 24-tick spins, so
		// maximumHits (5 and 4) equals the number of pulses.
		if (((state.age - 1) % state.type.pulseInterval) != 0) {
			return;
		}
		if (state.type.explosive) {
			spawnExplosion(player.field_70170_p, center, (float) state.type.radius);
			playExplosionSound(player.field_70170_p, center, 0.78F, 1.02F);
		} else {
			spawnHeavySpinImpact(player, state.type, center);
			// The sweep sound plays on the first and the last pulse. For the 30-tick spin it plays
			// at age 25 (25 + 6 ≥ 30) but not at 19 (19 + 6 = 25 < 30).
			if (state.age == 1 || state.age + state.type.pulseInterval >= state.type.durationTicks) {
				playNarutoSound(player.field_70170_p, center, "throwpunch", 0.78F, 0.66F);
			}
		}
		// Hits are counted per target UUID, and only accepted hits count. A target that refused
		// one pulse can still be hit on later pulses, up to maximumHits.
		for (EntityLivingBase target : targetsAround(player, center, state.type.radius, state.type.verticalRadius)) {
			UUID targetId = target.func_110124_au();
			int priorHits = state.hitCounts.getOrDefault(targetId, 0);
			if (priorHits >= state.type.maximumHits) {
				continue;
			}
			if (damage(player, target, state.type.damagePerPulse,
					state.type.damageType, state.type.explosive, false)) {
				state.hitCounts.put(targetId, priorHits + 1);
				pushAway(target, center, state.type.knockback, state.type.verticalKnockback);
			}
		}
	}

	/**
	 * Shared gate for every cast and tick: the player must be non-null, on the server, alive and
	 * not a spectator.
	 */
	private static boolean canCast(@Nullable EntityPlayer player) {
		return player != null && !player.field_70170_p.field_72995_K && player.func_70089_S()
				&& !player.func_175149_v();
	}

	/**
	 * Rejects the owner, dead entities, entities ItemJutsu.canTarget refuses, squad allies, and
	 * team-mates checked in both directions. Spectating players are also rejected.
	 */
	private static boolean isValidTarget(EntityPlayer owner, EntityLivingBase target) {
		return target != null && target != owner && target.func_70089_S() && ItemJutsu.canTarget(target)
				&& !SquadManager.areAllies(owner, target)
				&& !owner.func_184191_r(target) && !target.func_184191_r(owner)
				&& (!(target instanceof EntityPlayer) || !((EntityPlayer) target).func_175149_v());
	}

	private static List<EntityLivingBase> targetsAround(EntityPlayer owner, Vec3d center, double radius,
			double verticalRadius) {
		// The box is only a broad query. The exact test below is a horizontal circle of the given
		// radius plus a vertical band.
		AxisAlignedBB area = new AxisAlignedBB(center.field_72450_a - radius, center.field_72448_b - verticalRadius,
				center.field_72449_c - radius, center.field_72450_a + radius, center.field_72448_b + verticalRadius,
				center.field_72449_c + radius);
		List<EntityLivingBase> found = new ArrayList<>();
		for (EntityLivingBase target : owner.field_70170_p.func_72872_a(EntityLivingBase.class, area)) {
			double dx = target.field_70165_t - center.field_72450_a;
			// dy is measured from the target's mid-height, and the allowance adds half its height,
			// so a target counts when its nearest edge is within the band. With verticalRadius 3,
			// a 2-tall target passes while its middle is within 4 blocks of the center.
			double dy = target.field_70163_u + target.field_70131_O * 0.5D - center.field_72448_b;
			double dz = target.field_70161_v - center.field_72449_c;
			if (isValidTarget(owner, target) && dx * dx + dz * dz <= radius * radius
					&& Math.abs(dy) <= verticalRadius + target.field_70131_O * 0.5D) {
				found.add(target);
			}
		}
		// Sorted nearest first by squared 3D distance from the center to each entity's position,
		// so hits are dealt in order of distance.
		found.sort(Comparator.comparingDouble(candidate ->
				candidate.func_70092_e(center.field_72450_a, center.field_72448_b, center.field_72449_c)));
		return found;
	}

	/**
	 * The origin is the player's position and the vertical half-band is 4. minimumDot is compared
	 * against the flat look, so 0.42 accepts targets within about 65 degrees to either side.
	 */
	private static List<EntityLivingBase> targetsInFront(EntityPlayer owner, double radius, double minimumDot) {
		Vec3d origin = owner.func_174791_d();
		Vec3d look = horizontalLook(owner);
		List<EntityLivingBase> result = new ArrayList<>();
		for (EntityLivingBase target : targetsAround(owner, origin, radius, 4.0D)) {
			Vec3d toTarget = horizontalDirection(origin, target.func_174791_d());
			// The player must also be able to see the target, so targets behind walls inside the
			// cone are dropped.
			if (toTarget.func_189985_c() > 0.0D && look.func_72430_b(toTarget) >= minimumDot
					&& owner.func_70685_l(target)) {
				result.add(target);
			}
		}
		return result;
	}

	@Nullable
	private static EntityLivingBase firstTargetOnLine(EntityPlayer owner, Vec3d start, Vec3d end, double padding) {
		// The search box spans the segment and is grown by padding + 1, so entities just beside
		// the line are fetched.
		AxisAlignedBB search = new AxisAlignedBB(start.field_72450_a, start.field_72448_b, start.field_72449_c,
				end.field_72450_a, end.field_72448_b, end.field_72449_c).func_186662_g(padding + 1.0D);
		EntityLivingBase nearest = null;
		// All distances here are squared. Starting at the squared segment length means a candidate
		// must be met strictly before the end point.
		double nearestDistance = start.func_72436_e(end);
		for (EntityLivingBase target : owner.field_70170_p.func_72872_a(EntityLivingBase.class, search)) {
			if (!isValidTarget(owner, target)) {
				continue;
			}
			AxisAlignedBB box = target.func_174813_aQ().func_186662_g(padding);
			double distance;
			// A target whose grown box already contains the start counts as distance zero, the
			// closest possible.
			if (box.func_72318_a(start)) {
				distance = 0.0D;
			} else {
				// Otherwise the line's intercept with the grown box decides the distance. No
				// intercept means the line misses that target.
				RayTraceResult hit = box.func_72327_a(start, end);
				if (hit == null || hit.field_72307_f == null) {
					continue;
				}
				distance = start.func_72436_e(hit.field_72307_f);
			}
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearest = target;
			}
		}
		return nearest;
	}

	private static Vec3d clipToBlocks(World world, Vec3d start, Vec3d requestedEnd) {
		// Only a block hit with a position replaces the end point. A miss or any other result
		// keeps the requested end.
		RayTraceResult hit = world.func_147447_a(start, requestedEnd, false, true, false);
		return hit != null && hit.field_72313_a == RayTraceResult.Type.BLOCK && hit.field_72307_f != null
				? hit.field_72307_f : requestedEnd;
	}

	private static boolean damage(EntityPlayer attacker, EntityLivingBase target, float amount,
			String damageType, boolean explosion, boolean bypassArmor) {
		// Re-checks the target even though callers already selected it, and rejects non-positive
		// amounts, before building a source named by damageType with the attacker as its source.
		if (!isValidTarget(attacker, target) || amount <= 0.0F) {
			return false;
		}
		DamageSource source = new EntityDamageSource(damageType, attacker);
		if (explosion) {
			source.func_94540_d();
		}
		if (bypassArmor) {
			source.func_76348_h();
		}
		// Clear hurt resistance so consecutive skill hits land; restore it if the hit was rejected.
		int previousResistance = target.field_70172_ad;
		target.field_70172_ad = 0;
		// Every skill amount is tripled here, so a listed 14 deals 42. Callers use the boolean
		// result to decide on knockback, effects and hit counts.
		boolean applied = target.func_70097_a(source, amount * 3.0F);
		if (!applied) {
			target.field_70172_ad = previousResistance;
		}
		return applied;
	}

	private static void pushAway(EntityLivingBase target, Vec3d center, double horizontalStrength,
			double verticalStrength) {
		// Pushes along the flat line from the center to the target. The vertical push is a fixed
		// amount, not scaled by distance.
		double dx = target.field_70165_t - center.field_72450_a;
		double dz = target.field_70161_v - center.field_72449_c;
		double length = Math.sqrt(dx * dx + dz * dz);
		// A target standing on the center has no direction, so a random diagonal is chosen.
		// Dividing by √2 gives it unit length, so the horizontal strength is still the requested
		// one.
		if (length < 0.001D) {
			dx = target.func_70681_au().nextBoolean() ? 1.0D : -1.0D;
			dz = target.func_70681_au().nextBoolean() ? 1.0D : -1.0D;
			length = Math.sqrt(2.0D);
		}
		// The push is added to the target's existing motion rather than replacing it.
		target.func_70024_g(dx / length * horizontalStrength, verticalStrength, dz / length * horizontalStrength);
		target.field_70133_I = true;
	}

	private static Vec3d horizontalLook(EntityLivingBase living) {
		Vec3d look = living.func_70040_Z();
		Vec3d flat = new Vec3d(look.field_72450_a, 0.0D, look.field_72449_c);
		// Looking straight up or down leaves no horizontal part, so +Z is used to make sure
		// callers always get a unit vector.
		return flat.func_189985_c() < 0.0001D ? new Vec3d(0.0D, 0.0D, 1.0D) : flat.func_72432_b();
	}

	private static Vec3d horizontalDirection(Vec3d start, Vec3d end) {
		Vec3d value = new Vec3d(end.field_72450_a - start.field_72450_a, 0.0D,
				end.field_72449_c - start.field_72449_c);
		// Returns the zero vector when both points share a column. Callers test its squared length
		// to skip such targets.
		return value.func_189985_c() < 0.0001D ? Vec3d.field_186680_a : value.func_72432_b();
	}

	/**
	 * Draws one cut. A sweep entity is placed 42 percent along the cut, then nine particle points
	 * run along it and bow sideways by sin(progress·π) times cutIndex. The middle cut (index 0) is
	 * therefore straight, and the outer cuts curve to opposite sides.
	 */
	private static void spawnSlash(EntityPlayer owner, Vec3d start, Vec3d direction, double length, int cutIndex) {
		World world = owner.field_70170_p;
		// Perpendicular to direction in the horizontal plane.
		Vec3d side = new Vec3d(-direction.field_72449_c, 0.0D, direction.field_72450_a);
		Vec3d sweepCenter = start.func_178787_e(direction.func_186678_a(length * 0.42D))
				.func_72441_c(0.0D, -0.35D + cutIndex * 0.12D, 0.0D);
		// For cut indexes -1, 0 and 1 the sweep pitch offset is -14, -5 and 4, the roll is -24, 0
		// and 24, and the scale is 3.28, 3.0 and 3.28.
		spawnSweep(owner, sweepCenter, direction, -5.0F + cutIndex * 9.0F,
				cutIndex * 24.0F, -1461917456, 3.0F + Math.abs(cutIndex) * 0.28F);
		Particles.Renderer particles = new Particles.Renderer(world);
		for (int point = 1; point <= 9; point++) {
			double progress = point / 9.0D;
			double arc = Math.sin(progress * Math.PI) * (0.65D + Math.abs(cutIndex) * 0.15D);
			Vec3d position = start.func_178787_e(direction.func_186678_a(length * progress))
					.func_178787_e(side.func_186678_a(arc * cutIndex))
					.func_72441_c(0.0D, -0.45D + Math.sin(progress * Math.PI) * 0.4D, 0.0D);
			particles.spawnParticles(Particles.Types.SONIC_BOOM, position.field_72450_a, position.field_72448_b,
					position.field_72449_c, 1, 0.0D, 0.0D, 0.0D, direction.field_72450_a * 0.01D, 0.0D,
					direction.field_72449_c * 0.01D, new int[] {-1864570640, 7 + point, 5, 240});
			// Smoke is added on even points only.
			if ((point & 1) == 0) {
				particles.spawnParticles(Particles.Types.SMOKE, position.field_72450_a, position.field_72448_b,
						position.field_72449_c, 1, 0.035D, 0.025D, 0.035D, -direction.field_72450_a * 0.015D,
						0.012D, -direction.field_72449_c * 0.015D, new int[] {1625090288, 7, 4, 240});
			}
		}
		particles.send();
	}

	private static void spawnLaunchSweep(EntityPlayer owner, Vec3d start, Vec3d direction) {
		Vec3d position = start.func_178787_e(direction.func_186678_a(1.2D)).func_72441_c(0.0D, -0.2D, 0.0D);
		// Two sweeps at the same spot; the second is rolled 180 degrees and slightly smaller.
		spawnSweep(owner, position, direction, 0.0F, 0.0F, -1461917456, 2.4F);
		spawnSweep(owner, position, direction, 0.0F, 180.0F, 1890568144, 1.9F);
	}

	private static void spawnSpinWindup(EntityPlayer player, SpinType type, Vec3d center) {
		// Shibuki uses three fiery arcs and the other types two steel-style arcs, all starting at
		// phase 0.
		spawnBladeArcs(player.field_70170_p, center, type.radius, type.color, 0.0D,
				type == SpinType.SHIBUKI ? 3 : 2, type == SpinType.SHIBUKI);
		if (type != SpinType.SHIBUKI) {
			Vec3d forward = horizontalLook(player);
			// Two sweeps facing opposite ways with mirrored roll, one in front and one behind.
			spawnSweep(player, center, forward, 0.0F, -22.0F, type.color, 2.8F);
			spawnSweep(player, center, forward.func_186678_a(-1.0D), 0.0F, 22.0F, type.color, 2.5F);
		} else {
			Particles.Renderer particles = new Particles.Renderer(player.field_70170_p);
			Vec3d forward = horizontalLook(player);
			Vec3d side = new Vec3d(-forward.field_72449_c, 0.0D, forward.field_72450_a);
			// Seven flame points form a shallow V ahead of the center. The forward offset grows
			// with |point| from 0.65 to 0.89, the side offset spans ±0.54, and the two colors
			// alternate.
			for (int point = -3; point <= 3; point++) {
				Vec3d position = center.func_178787_e(forward.func_186678_a(0.65D + Math.abs(point) * 0.08D))
						.func_178787_e(side.func_186678_a(point * 0.18D));
				particles.spawnParticles(Particles.Types.FLAME, position.field_72450_a, position.field_72448_b,
						position.field_72449_c, 1, 0.035D, 0.04D, 0.035D, forward.field_72450_a * 0.035D, 0.025D,
						forward.field_72449_c * 0.035D,
						new int[] {(point & 1) == 0 ? HOT_FLAME_COLOR : EXPLOSION_COLOR, 9});
			}
			particles.send();
		}
	}

	private static void spawnSpinMotion(EntityPlayer player, SpinState state, Vec3d center) {
		// The phase is age × angularSpeed, so the arcs turn by that many radians per tick (0.38
		// for the Kubikiribocho spin), although they are only drawn on every second tick.
		spawnBladeArcs(player.field_70170_p, center, state.type.radius, state.type.color,
				state.age * state.type.angularSpeed, state.type == SpinType.SHIBUKI ? 3 : 2,
				state.type == SpinType.SHIBUKI);
	}

	/**
	 * Only the non-explosive types have impact visuals here. For Shibuki, tickSpin calls
	 * spawnExplosion instead.
	 */
	private static void spawnHeavySpinImpact(EntityPlayer player, SpinType type, Vec3d center) {
		if (type == SpinType.KUBIKIRIBOCHO) {
			Vec3d forward = horizontalLook(player);
			spawnSweep(player, center, forward, 0.0F, -35.0F, -1326976780, 3.1F);
			spawnSweep(player, center, forward.func_186678_a(-1.0D), 0.0F, 35.0F, -2135306795, 2.7F);
		} else if (type == SpinType.KABUTOWARI) {
			Vec3d forward = horizontalLook(player);
			spawnSweep(player, center, forward, -8.0F, 38.0F, -1601142672, 3.2F);
			spawnGroundDebris(player.field_70170_p, center, 3.0D, 55);
		}
	}

	private static void spawnBladeArcs(World world, Vec3d center, double radius, int color,
			double phase, int blades, boolean fiery) {
		Particles.Renderer particles = new Particles.Renderer(world);
		int pointsPerArc = fiery ? 5 : 6;
		for (int blade = 0; blade < blades; blade++) {
			// Blades are spaced evenly around the circle, 2π / blades apart.
			double bladePhase = phase + blade * Math.PI * 2.0D / blades;
			for (int point = 0; point < pointsPerArc; point++) {
				// Offsets are centered on the arc's middle. With six points and a step of 0.13
				// they run from -0.325 to +0.325 radians.
				double offset = (point - (pointsPerArc - 1) * 0.5D) * (fiery ? 0.16D : 0.13D);
				double angle = bladePhase + offset;
				Vec3d outward = new Vec3d(Math.cos(angle), 0.0D, Math.sin(angle));
				Vec3d tangent = new Vec3d(-outward.field_72449_c, 0.0D, outward.field_72450_a);
				// Points farther from index 2.5 sit farther out. With six points the ends reach
				// 0.6275 × radius and the middle two reach 0.5575 × radius.
				double reach = radius * (0.54D + 0.035D * Math.abs(point - 2.5D));
				Vec3d position = center.func_178787_e(outward.func_186678_a(reach))
						.func_72441_c(0.0D, Math.sin(offset * 3.0D) * 0.28D, 0.0D);
				if (fiery) {
					particles.spawnParticles(Particles.Types.FLAME, position.field_72450_a, position.field_72448_b,
							position.field_72449_c, 1, 0.035D, 0.035D, 0.035D, tangent.field_72450_a * 0.075D,
							0.018D, tangent.field_72449_c * 0.075D,
							new int[] {(point + blade & 1) == 0 ? EXPLOSION_COLOR : EMBER_COLOR, 9});
					if ((point & 1) == 0) {
						particles.spawnParticles(Particles.Types.SMOKE, position.field_72450_a,
								position.field_72448_b, position.field_72449_c, 1, 0.025D, 0.025D, 0.025D,
								tangent.field_72450_a * 0.025D, 0.018D, tangent.field_72449_c * 0.025D,
								new int[] {SOOT_COLOR, 7, 5, 240});
					}
				} else {
					particles.spawnParticles(Particles.Types.SONIC_BOOM, position.field_72450_a,
							position.field_72448_b, position.field_72449_c, 1, 0.0D, 0.0D, 0.0D,
							tangent.field_72450_a * 0.028D, 0.0D, tangent.field_72449_c * 0.028D,
							new int[] {color, 9, 5, 240});
				}
			}
		}
		particles.send();
	}

	private static void spawnSweep(EntityPlayer owner, Vec3d position, Vec3d direction,
			float pitchOffset, float roll, int color, float scale) {
		EntitySweep.Base sweep = new EntitySweep.Base(owner, color, scale);
		sweep.func_70107_b(position.field_72450_a, position.field_72448_b, position.field_72449_c);
		// Yaw is in degrees from atan2(x, z). Pitch comes from the vertical component, clamped to
		// [-1, 1] so asin cannot return NaN for a slightly non-unit vector, and then pitchOffset
		// is added.
		sweep.field_70177_z = (float) (Math.atan2(direction.field_72450_a, direction.field_72449_c) * 180.0D
				/ Math.PI);
		double clampedY = Math.max(-1.0D, Math.min(1.0D, direction.field_72448_b));
		sweep.field_70125_A = (float) (-Math.asin(clampedY) * 180.0D / Math.PI) + pitchOffset;
		sweep.rotationRoll = roll;
		owner.field_70170_p.func_72838_d(sweep);
	}

	private static void spawnFlyingTrail(World world, Vec3d start, Vec3d end) {
		Vec3d delta = end.func_178788_d(start);
		// When start and end coincide (for example, a block right at the eyes) there is no
		// direction, so nothing is drawn.
		if (delta.func_189985_c() < 0.0001D) {
			return;
		}
		Vec3d direction = delta.func_72432_b();
		// side is direction × up; a purely vertical direction makes it zero, so X is used instead.
		// up is then rebuilt perpendicular to both.
		Vec3d side = direction.func_72431_c(new Vec3d(0.0D, 1.0D, 0.0D));
		side = side.func_189985_c() < 0.0001D ? new Vec3d(1.0D, 0.0D, 0.0D) : side.func_72432_b();
		Vec3d up = side.func_72431_c(direction).func_72432_b();
		// The step count is ceil(length × 2) kept within 8..28. A full 6-block trail gives 12
		// steps, while a 2-block trail is raised to 8.
		int steps = Math.max(8, Math.min(28, MathHelper.func_76143_f(delta.func_72433_c() * 2.0D)));
		Particles.Renderer particles = new Particles.Renderer(world);
		for (int step = 0; step <= steps; step++) {
			double progress = step / (double) steps;
			Vec3d base = start.func_178787_e(delta.func_186678_a(progress));
			// Traces two full turns of a helix whose width swells to 0.22 at the middle and
			// shrinks to zero at both ends. The two ribbons sit on opposite sides of it.
			double angle = progress * Math.PI * 4.0D;
			double width = Math.sin(progress * Math.PI) * 0.22D;
			Vec3d helix = side.func_186678_a(Math.cos(angle) * width)
					.func_178787_e(up.func_186678_a(Math.sin(angle) * width));
			for (int ribbon = -1; ribbon <= 1; ribbon += 2) {
				Vec3d point = base.func_178787_e(helix.func_186678_a(ribbon));
				particles.spawnParticles(Particles.Types.SMOKE, point.field_72450_a, point.field_72448_b,
						point.field_72449_c, 1, 0.018D, 0.018D, 0.018D, direction.field_72450_a * 0.018D,
						direction.field_72448_b * 0.018D, direction.field_72449_c * 0.018D,
						new int[] {ribbon < 0 ? 1893525744 : 1350209948, 7, 4, 240});
			}
			// A sonic boom particle on every third step, starting with step 0.
			if (step % 3 == 0) {
				particles.spawnParticles(Particles.Types.SONIC_BOOM, base.field_72450_a, base.field_72448_b,
						base.field_72449_c, 1, 0.0D, 0.0D, 0.0D, direction.field_72450_a * 0.035D,
						direction.field_72448_b * 0.035D, direction.field_72449_c * 0.035D,
						new int[] {-1864570640, 8, 4, 240});
			}
		}
		particles.send();
	}

	private static void spawnExplosion(World world, Vec3d center, float radius) {
		Particles.Renderer particles = new Particles.Renderer(world);
		// The ray count grows with radius but never drops below 14. Radius 3.4 gives 17, and
		// radius 2.55 rounds to 13, which is raised to 14.
		int rays = Math.max(14, Math.round(radius * 5.0F));
		for (int ray = 0; ray < rays; ray++) {
			double progress = (ray + 0.5D) / rays;
			// vertical runs from about -0.2 to 0.95 across the rays, so most rays point upward,
			// and horizontal keeps each direction at unit length.
			double vertical = -0.20D + progress * 1.15D;
			double horizontal = Math.sqrt(Math.max(0.0D, 1.0D - vertical * vertical));
			double angle = ray * GOLDEN_ANGLE;
			Vec3d direction = new Vec3d(Math.cos(angle) * horizontal, vertical, Math.sin(angle) * horizontal);
			Vec3d origin = center.func_178787_e(direction.func_186678_a(radius * 0.08D));
			double speed = 0.12D + radius * 0.018D;
			particles.spawnParticles(Particles.Types.FLAME, origin.field_72450_a, origin.field_72448_b,
					origin.field_72449_c, 2, radius * 0.035D, radius * 0.035D, radius * 0.035D,
					direction.field_72450_a * speed, direction.field_72448_b * speed, direction.field_72449_c * speed,
					new int[] {(ray & 1) == 0 ? HOT_FLAME_COLOR : EXPLOSION_COLOR, 10 + Math.round(radius)});
			if ((ray & 1) == 0) {
				particles.spawnParticles(Particles.Types.SMOKE, origin.field_72450_a, origin.field_72448_b,
						origin.field_72449_c, 2, radius * 0.055D, radius * 0.045D, radius * 0.055D,
						direction.field_72450_a * 0.065D, 0.045D + direction.field_72448_b * 0.045D,
						direction.field_72449_c * 0.065D, new int[] {SOOT_COLOR, 13, 8, 240});
			}
		}
		// A flat ring of ten shock particles at 36-degree steps, the same for every radius.
		for (int ray = 0; ray < 10; ray++) {
			double angle = ray * Math.PI * 2.0D / 10.0D;
			Vec3d direction = new Vec3d(Math.cos(angle), 0.04D, Math.sin(angle)).func_72432_b();
			particles.spawnParticles(Particles.Types.SONIC_BOOM, center.field_72450_a + direction.field_72450_a * 0.18D,
					center.field_72448_b + 0.05D, center.field_72449_c + direction.field_72449_c * 0.18D, 1,
					0.0D, 0.0D, 0.0D, direction.field_72450_a * 0.075D, direction.field_72448_b * 0.075D,
					direction.field_72449_c * 0.075D, new int[] {-1191190096, 12 + Math.round(radius), 5, 240});
		}
		particles.send();
		// Vanilla particles and camera shake need a WorldServer; any other world gets only the
		// custom particles.
		if (world instanceof WorldServer) {
			WorldServer server = (WorldServer) world;
			server.func_175739_a(EnumParticleTypes.EXPLOSION_HUGE, center.field_72450_a, center.field_72448_b,
					center.field_72449_c, 1, 0.0D, 0.0D, 0.0D, 0.0D);
			server.func_175739_a(EnumParticleTypes.EXPLOSION_LARGE, center.field_72450_a, center.field_72448_b,
					center.field_72449_c, Math.max(5, Math.round(radius * 2.0F)), radius * 0.20D, radius * 0.16D,
					radius * 0.20D, 0.045D);
			server.func_175739_a(EnumParticleTypes.EXPLOSION_NORMAL, center.field_72450_a, center.field_72448_b,
					center.field_72449_c, Math.max(18, Math.round(radius * 8.0F)), radius * 0.30D, radius * 0.24D,
					radius * 0.30D, 0.11D);
			server.func_175739_a(EnumParticleTypes.SMOKE_LARGE, center.field_72450_a, center.field_72448_b,
					center.field_72449_c, Math.max(10, Math.round(radius * 4.0F)), radius * 0.24D, radius * 0.18D,
					radius * 0.24D, 0.07D);
			ProcedureCameraShake.sendToClients(world.field_73011_w.getDimension(), center.field_72450_a,
					center.field_72448_b, center.field_72449_c, 24.0D, 3, 0.18F);
		}
	}

	private static void spawnChargeSmoke(EntityPlayer player) {
		// Starts 0.55 along the full look from the eyes and drops 0.28 below that.
		Vec3d hand = player.func_174824_e(1.0F).func_178787_e(player.func_70040_Z().func_186678_a(0.55D))
				.func_72441_c(0.0D, -0.28D, 0.0D);
		Particles.spawnParticle(player.field_70170_p, Particles.Types.SMOKE, hand.field_72450_a, hand.field_72448_b,
				hand.field_72449_c, 2, 0.08D, 0.08D, 0.08D, 0.0D, 0.025D, 0.0D,
				new int[] {EXPLOSION_COLOR, 10, 3, 240});
	}

	private static void spawnGroundShock(EntityPlayer player, Vec3d center, double radius) {
		Particles.Renderer particles = new Particles.Renderer(player.field_70170_p);
		// Fourteen cracks radiate at even angles, each shifted by a small fixed amount of
		// sin(fissure × 2.17) × 0.13 radians. Each crack is drawn as six segments out to the
		// radius, and its sideways wobble grows with the segment index, so cracks stay nearly
		// straight near the center.
		int fissures = 14;
		int segments = 6;
		for (int fissure = 0; fissure < fissures; fissure++) {
			double angle = fissure * Math.PI * 2.0D / fissures + Math.sin(fissure * 2.17D) * 0.13D;
			Vec3d outward = new Vec3d(Math.cos(angle), 0.0D, Math.sin(angle));
			Vec3d side = new Vec3d(-outward.field_72449_c, 0.0D, outward.field_72450_a);
			for (int segment = 1; segment <= segments; segment++) {
				double distance = radius * segment / segments;
				double crooked = Math.sin(segment * 2.40D + fissure) * 0.22D * segment / segments;
				Vec3d position = center.func_178787_e(outward.func_186678_a(distance))
						.func_178787_e(side.func_186678_a(crooked)).func_72441_c(0.0D, 0.08D, 0.0D);
				particles.spawnParticles(Particles.Types.SMOKE, position.field_72450_a, position.field_72448_b,
						position.field_72449_c, 1, 0.10D, 0.035D, 0.10D,
						outward.field_72450_a * (0.020D + segment * 0.004D), 0.065D + segment * 0.006D,
						outward.field_72449_c * (0.020D + segment * 0.004D),
						new int[] {DUST_COLOR, 10 + segment, 6, 240});
				// Only even-numbered cracks get a tip particle at their outer end.
				if (segment == segments && (fissure & 1) == 0) {
					particles.spawnParticles(Particles.Types.SONIC_BOOM, position.field_72450_a,
							position.field_72448_b + 0.05D, position.field_72449_c, 1, 0.0D, 0.0D, 0.0D,
							outward.field_72450_a * 0.05D, 0.015D, outward.field_72449_c * 0.05D,
							new int[] {-2138013584, 13, 6, 240});
				}
			}
		}
		particles.send();
		// Adds 150 block-dust particles over the same radius.
		spawnGroundDebris(player.field_70170_p, center, radius, 150);
		if (player.field_70170_p instanceof WorldServer) {
			ProcedureCameraShake.sendToClients(player.field_71093_bK, center.field_72450_a, center.field_72448_b,
					center.field_72449_c, 32.0D, 8, 0.65F);
		}
	}

	private static void spawnGroundDebris(World world, Vec3d center, double radius, int count) {
		if (world instanceof WorldServer) {
			// Samples the block 0.2 below the center and passes its state id as the particle
			// argument, so the dust uses that block.
			BlockPos ground = new BlockPos(center.field_72450_a, center.field_72448_b - 0.2D, center.field_72449_c);
			int stateId = Block.func_176210_f(world.func_180495_p(ground));
			((WorldServer) world).func_175739_a(EnumParticleTypes.BLOCK_DUST, center.field_72450_a,
					center.field_72448_b + 0.08D, center.field_72449_c, count, radius * 0.45D, 0.12D,
					radius * 0.45D, 0.14D, stateId);
		}
	}

	private static void spawnKabutowariHeadImpact(EntityPlayer player, Vec3d head) {
		Vec3d forward = horizontalLook(player);
		// Three sweeps hit the head point: one straight ahead and two turned 2.1 radians to either
		// side with opposite rolls.
		spawnSweep(player, head, forward, -18.0F, 0.0F, -1058940465, 1.75F);
		spawnSweep(player, head, forward.func_178785_b(2.1F), 12.0F, 65.0F, -1600090244, 1.55F);
		spawnSweep(player, head, forward.func_178785_b(-2.1F), 24.0F, -65.0F, -1869578128, 1.40F);
		Particles.Renderer particles = new Particles.Renderer(player.field_70170_p);
		for (int ray = 0; ray < 12; ray++) {
			double angle = ray * Math.PI * 2.0D / 12.0D;
			// vertical cycles through -0.22, 0 and 0.22 every three rays.
			double vertical = -0.22D + (ray % 3) * 0.22D;
			Vec3d direction = new Vec3d(Math.cos(angle), vertical, Math.sin(angle)).func_72432_b();
			particles.spawnParticles(Particles.Types.SONIC_BOOM, head.field_72450_a, head.field_72448_b,
					head.field_72449_c, 1, 0.0D, 0.0D, 0.0D, direction.field_72450_a * 0.07D,
					direction.field_72448_b * 0.07D, direction.field_72449_c * 0.07D,
					new int[] {(ray & 1) == 0 ? -1058940465 : -1601142672, 10, 5, 240});
		}
		particles.send();
		if (player.field_70170_p instanceof WorldServer) {
			((WorldServer) player.field_70170_p).func_175739_a(EnumParticleTypes.CRIT, head.field_72450_a,
					head.field_72448_b, head.field_72449_c, 28, 0.42D, 0.35D, 0.42D, 0.16D);
			ProcedureCameraShake.sendToClients(player.field_71093_bK, head.field_72450_a, head.field_72448_b,
					head.field_72449_c, 18.0D, 4, 0.42F);
		}
	}

	private static void playNarutoSound(World world, Vec3d position, String soundId, float volume, float pitch) {
		// Looks the sound up by id in the narutomod namespace. When the lookup yields null,
		// nothing plays. Pitch is clamped to 0.25..2.0.
		SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", soundId));
		if (sound != null) {
			world.func_184148_a((EntityPlayer) null, position.field_72450_a, position.field_72448_b,
					position.field_72449_c, sound, SoundCategory.PLAYERS, volume,
					MathHelper.func_76131_a(pitch, 0.25F, 2.0F));
		}
	}

	private static void playFuseSound(World world, Vec3d position, float volume, float pitch) {
		// Pitch is clamped to 0.5..1.5.
		world.func_184148_a((EntityPlayer) null, position.field_72450_a, position.field_72448_b,
				position.field_72449_c, SoundEvents.field_187904_gd, SoundCategory.PLAYERS, volume,
				MathHelper.func_76131_a(pitch, 0.5F, 1.5F));
	}

	private static void playExplosionSound(World world, Vec3d position, float volume, float pitch) {
		world.func_184148_a((EntityPlayer) null, position.field_72450_a, position.field_72448_b,
				position.field_72449_c, SoundEvents.field_187539_bB, SoundCategory.PLAYERS, volume,
				MathHelper.func_76131_a(pitch, 0.5F, 1.5F));
	}

	/**
	 * Per-spin tuning read by beginSpin, tickSpin and the visual helpers. profile is the held
	 * profile the spin needs, and durationTicks, pulseInterval and maximumHits set timing and the
	 * per-target cap. radius and verticalRadius feed targetsAround, centerHeight is a fraction of
	 * player height, angularSpeed is radians per tick for the blade arcs, and explosive picks
	 * explosion visuals and the explosion flag.
	 */
	private enum SpinType {
		/**
		 * After damage triples each pulse, Kubikiribocho deals 21 per pulse for at most 105 per
		 * target over 5 hits. Shibuki deals 30 for at most 120 and Kabutowari 33 for at most 132,
		 * each over 4 hits.
		 */
		KUBIKIRIBOCHO(SwordSkill.Profile.KUBIKIRIBOCHO, 30, 6, 5, 5.6D, 3.0D, 0.45D,
				7.0F, 0.22D, 0.08D, 0.38D, STEEL_COLOR, KUBIKIRIBOCHO_SPIN_DAMAGE, false),
		SHIBUKI(SwordSkill.Profile.SHIBUKI, 24, 6, 4, 3.4D, 2.7D, 0.40D,
				10.0F, 0.38D, 0.12D, 0.52D, EXPLOSION_COLOR, EXPLOSIVE_SPIN_DAMAGE, true),
		KABUTOWARI(SwordSkill.Profile.KABUTOWARI, 24, 6, 4, 5.8D, 3.5D, 0.42D,
				11.0F, 0.42D, 0.12D, 0.34D, 1620082800, KABUTOWARI_SPIN_DAMAGE, false);

		private final SwordSkill.Profile profile;
		private final int durationTicks;
		private final int pulseInterval;
		private final int maximumHits;
		private final double radius;
		private final double verticalRadius;
		private final double centerHeight;
		private final float damagePerPulse;
		private final double knockback;
		private final double verticalKnockback;
		private final double angularSpeed;
		private final int color;
		private final String damageType;
		private final boolean explosive;

		SpinType(SwordSkill.Profile profile, int durationTicks, int pulseInterval, int maximumHits,
				double radius, double verticalRadius, double centerHeight, float damagePerPulse,
				double knockback, double verticalKnockback, double angularSpeed, int color,
				String damageType, boolean explosive) {
			this.profile = profile;
			this.durationTicks = durationTicks;
			this.pulseInterval = pulseInterval;
			this.maximumHits = maximumHits;
			this.radius = radius;
			this.verticalRadius = verticalRadius;
			this.centerHeight = centerHeight;
			this.damagePerPulse = damagePerPulse;
			this.knockback = knockback;
			this.verticalKnockback = verticalKnockback;
			this.angularSpeed = angularSpeed;
			this.color = color;
			this.damageType = damageType;
			this.explosive = explosive;
		}
	}

	/**
	 * Mutable state of one running spin, held only in ACTIVE_SPINS. age is advanced by tickPlayer.
	 * hitCounts maps target UUID to accepted hits and is dropped with the state, so each new spin
	 * starts fresh. dimension is compared every tick to end the spin on a dimension change.
	 */
	private static final class SpinState {
		private final SpinType type;
		private final Vec3d direction;
		private final int dimension;
		private final Map<UUID, Integer> hitCounts = new HashMap<>();
		private int age;

		private SpinState(SpinType type, Vec3d direction, int dimension) {
			this.type = type;
			this.direction = direction;
			this.dimension = dimension;
		}
	}
}
