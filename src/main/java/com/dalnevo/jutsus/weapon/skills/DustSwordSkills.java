/*
 * Implements three dust-release sword skills for a player: a forward line cut, a widening
 * cross-shaped cone and a long-range blast. Each cast first passes canUseDust, then spawns an
 * optional visual entity, draws particle shapes, plays a sound and damages targets chosen by a
 * shape-specific test. Target filtering, damage and particles go through shared private helpers,
 * so every skill applies the same target rules and the same armor-bypassing jutsu damage. A cast
 * returns false only when the dust check fails, and true otherwise, whether or not anything was
 * hit.
 */
package com.dalnevo.jutsus.weapon.skills;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentTranslation;
import net.narutomod.Particles;
import net.narutomod.PlayerTracker;
import net.narutomod.item.ItemJinton;
import net.narutomod.item.ItemJutsu;

public final class DustSwordSkills {
	private static final int PALE_DUST = -639045902;
	private static final int DUST_CORE = -218432257;

	private DustSwordSkills() {}

	public static void registerEvents() {}

	public static void tickPlayer(EntityPlayer player) {}

	public static void clearPlayer(EntityPlayer player) {}

	public static boolean hasActiveState(EntityPlayer player) {
		return false;
	}

	/**
	 * Cuts along a 9-block segment from the eye along the look direction. It hits at most the
	 * three nearest targets within 1.45 blocks of that segment, each for 16 damage plus knockback.
	 */
	public static boolean castDismantlingEdge(EntityPlayer player) {
		if (!canUseDust(player)) return false;
		Vec3d start = player.func_174824_e(1.0F);
		Vec3d direction = player.func_70040_Z().func_72432_b();
		Vec3d end = start.func_178787_e(direction.func_186678_a(9.0D));
		spawnVfx(player, () -> DustSwordVfxEntity.line(player, start, end));
		spawnLine(player, start, end, 12, PALE_DUST, 5);
		play(player, "wind", 0.8F, 1.35F);
		List<EntityLivingBase> targets = targetsAlongLine(player, start, end, 1.45D);
		int hit = 0;
		for (EntityLivingBase target : targets) {
			damage(player, target, 16.0F);
			// The offset points from the target to the player, so vanilla knockback pushes the
			// target away from the caster.
			target.func_70653_a(player, 0.35F, player.field_70165_t - target.field_70165_t,
					player.field_70161_v - target.field_70161_v);
			// targetsAlongLine returns targets nearest first, so stopping at three keeps the three
			// closest and skips any farther along the line.
			if (++hit >= 3) break;
		}
		return true;
	}

	public static boolean castParticleCross(EntityPlayer player) {
		if (!canUseDust(player)) return false;
		Vec3d start = player.func_174824_e(1.0F);
		Vec3d direction = player.func_70040_Z().func_72432_b();
		// Side and up form a basis perpendicular to the look direction. When the player looks
		// straight up or down, the cross product with world up is zero and normalizes to zero, so
		// all four arm points collapse onto the centre line.
		Vec3d side = direction.func_72431_c(new Vec3d(0.0D, 1.0D, 0.0D)).func_72432_b();
		Vec3d up = side.func_72431_c(direction).func_72432_b();
		spawnVfx(player, () -> DustSwordVfxEntity.cross(player, start, start.func_178787_e(direction.func_186678_a(8.0D))));
		for (int index = 1; index <= 12; index++) {
			double distance = index * 0.60D;
			// The arms widen with distance: at index 1 the arm is 0.16 + 0.6×0.11 ≈ 0.23 blocks,
			// and at index 12 (7.2 blocks out) it is about 0.95.
			double crossSize = 0.16D + distance * 0.11D;
			Vec3d center = start.func_178787_e(direction.func_186678_a(distance));
			spawnPoint(player, center.func_178787_e(side.func_186678_a(crossSize)), PALE_DUST, 8);
			spawnPoint(player, center.func_178788_d(side.func_186678_a(crossSize)), PALE_DUST, 8);
			spawnPoint(player, center.func_178787_e(up.func_186678_a(crossSize)), DUST_CORE, 7);
			spawnPoint(player, center.func_178788_d(up.func_186678_a(crossSize)), DUST_CORE, 7);
		}
		play(player, "windblast", 0.9F, 1.20F);
		// This is a broad-phase box: the player's box stretched 8 blocks toward the look direction
		// and grown by 4 on every side. The exact cone test follows.
		AxisAlignedBB area = player.func_174813_aQ()
				.func_72321_a(direction.field_72450_a * 8.0D, direction.field_72448_b * 8.0D,
						direction.field_72449_c * 8.0D)
				.func_186662_g(4.0D);
		for (EntityLivingBase target : player.field_70170_p.func_72872_a(EntityLivingBase.class, area)) {
			if (!validTarget(player, target)) continue;
			Vec3d targetPosition = target.func_174791_d().func_72441_c(0.0D, target.field_70131_O * 0.5D, 0.0D)
					.func_178788_d(start);
			double targetDistance = targetPosition.func_72433_c();
			// A zero distance is skipped so the normalize below never gets a zero vector. Anything
			// beyond 8.5 blocks from the eye is out of reach.
			if (targetDistance > 8.5D || targetDistance <= 0.0D) continue;
			// The dot product of two unit vectors is the cosine of the angle off the look
			// direction. Above 0.86 means within roughly 31 degrees, and every target in that cone
			// takes 22 damage, with no cap on how many.
			if (targetPosition.func_72432_b().func_72430_b(direction) > 0.86D) {
				damage(player, target, 22.0F);
			}
		}
		return true;
	}

	/**
	 * Blasts a point up to 14 blocks ahead, stopping where the ray meets a block. It deals 34
	 * damage to every valid target in a box 7.2 wide and 6 tall around that point.
	 */
	public static boolean castAtomicSeverance(EntityPlayer player) {
		if (!canUseDust(player)) return false;
		Vec3d position = player.func_174824_e(1.0F);
		Vec3d direction = player.func_70040_Z().func_72432_b();
		Vec3d reach = position.func_178787_e(direction.func_186678_a(14.0D));
		RayTraceResult result = player.field_70170_p.func_147447_a(position, reach, false, false, true);
		// Uses the trace's hit point when one is returned; otherwise it uses the full-reach end.
		Vec3d center = result != null && result.field_72307_f != null ? result.field_72307_f : reach;
		spawnVfx(player, () -> DustSwordVfxEntity.line(player, position, center));
		spawnVfx(player, () -> DustSwordVfxEntity.burst(player, center));
		spawnLine(player, position, center, 16, DUST_CORE, 6);
		for (int ring = 0; ring < 3; ring++) {
			// Draws three particle rings with radii 1.25, 2.10 and 2.95 at heights −0.55, 0 and
			// +0.55 around the centre. Each ring's 20 points are rotated a further 0.3 radians.
			double radius = 1.25D + ring * 0.85D;
			for (int k = 0; k < 20; k++) {
				double angle = (Math.PI * 2.0D * k / 20.0D) + ring * 0.30D;
				spawnPoint(player,
						center.func_72441_c(Math.cos(angle) * radius, (ring - 1) * 0.55D, Math.sin(angle) * radius),
						PALE_DUST, 8);
			}
		}
		play(player, "groundshock", 1.1F, 1.45F);
		AxisAlignedBB area = new AxisAlignedBB(center.field_72450_a - 3.6D, center.field_72448_b - 3.0D,
				center.field_72449_c - 3.6D, center.field_72450_a + 3.6D, center.field_72448_b + 3.0D,
				center.field_72449_c + 3.6D);
		for (EntityLivingBase target : player.field_70170_p.func_72872_a(EntityLivingBase.class, area)) {
			if (validTarget(player, target)) damage(player, target, 34.0F);
		}
		return true;
	}

	/**
	 * The factory is invoked only on the server side. Building the entity inside the try means a
	 * failure in construction is swallowed along with a failure in adding it.
	 */
	private static void spawnVfx(EntityPlayer player, Supplier<DustSwordVfxEntity> factory) {
		if (!player.field_70170_p.field_72995_K) {
			try {
				player.field_70170_p.func_72838_d(factory.get());
			} catch (RuntimeException | LinkageError ignored) {
				// The visual entity is optional.
			}
		}
	}

	/**
	 * Gate for every cast. A null player fails. On the client any player passes. On the server,
	 * creative players pass and others need dust ownership, with an action-bar message when
	 * refused.
	 */
	private static boolean canUseDust(EntityPlayer player) {
		if (player == null || player.field_70170_p.field_72995_K) return player != null;
		if (!player.func_184812_l_() && !ownsDustRelease(player)) {
			player.func_146105_b(new TextComponentTranslation("message.naruto_jutsu_addon.dust_required"), true);
			return false;
		}
		return true;
	}

	private static boolean ownsDustRelease(EntityPlayer player) {
		// Requires the dust item to be registered, the player to be a ninja and a matching owned
		// stack. The null check short-circuits first, so the later calls never receive a null
		// item.
		return ItemJinton.block != null && PlayerTracker.isNinja(player) && ItemJutsu.hasOwnerMatchingItemstack(player, ItemJinton.block);
	}

	private static boolean validTarget(EntityPlayer player, EntityLivingBase target) {
		// Excludes the caster and dead entities and defers to ItemJutsu.canTarget. Allies and
		// teammates are not filtered here.
		return target != player && target.func_70089_S() && ItemJutsu.canTarget(target);
	}

	private static void damage(EntityPlayer player, EntityLivingBase target, float amount) {
		// Clearing the hurt-resistance ticks lets each hit land even if the target was just
		// damaged, including by the same cast.
		target.field_70172_ad = 0;
		target.func_70097_a(ItemJutsu.causeJutsuDamage(player, player).func_76348_h(), amount);
		// Spreads 16 smoke particles in PALE_DUST over the target's body as hit feedback.
		Particles.spawnParticle(player.field_70170_p, Particles.Types.SMOKE, target.field_70165_t,
				target.field_70163_u + target.field_70131_O * 0.5D, target.field_70161_v, 16,
				target.field_70130_N * 0.5D, target.field_70131_O * 0.45D, target.field_70130_N * 0.5D,
				0.0D, 0.015D, 0.0D, new int[]{PALE_DUST, 9, 4, 240});
	}

	/**
	 * Keeps targets whose centre projects onto the segment (ratio from 0 to 1) and lies within
	 * width plus half the target's width of it. For the 9-block cut, lengthSquared is 81; a centre
	 * 4.5 blocks along gives ratio 0.5 and passes within 1.45 + 0.3 = 1.75 blocks for a 0.6-wide
	 * target. The result is sorted by squared distance to the player.
	 */
	private static List<EntityLivingBase> targetsAlongLine(EntityPlayer player, Vec3d start, Vec3d end, double width) {
		Vec3d segment = end.func_178788_d(start);
		double lengthSquared = segment.func_189985_c();
		AxisAlignedBB area = new AxisAlignedBB(start.field_72450_a, start.field_72448_b, start.field_72449_c,
				end.field_72450_a, end.field_72448_b, end.field_72449_c).func_186662_g(width);
		List<EntityLivingBase> targets = new ArrayList<>();
		for (EntityLivingBase target : player.field_70170_p.func_72872_a(EntityLivingBase.class, area)) {
			if (!validTarget(player, target)) continue;
			Vec3d targetPosition = target.func_174791_d().func_72441_c(0.0D, target.field_70131_O * 0.5D, 0.0D);
			double ratio = targetPosition.func_178788_d(start).func_72430_b(segment) / lengthSquared;
			if (ratio < 0.0D || ratio > 1.0D) continue;
			Vec3d closest = start.func_178787_e(segment.func_186678_a(ratio));
			if (targetPosition.func_72438_d(closest) <= width + target.field_70130_N * 0.5D) targets.add(target);
		}
		targets.sort(Comparator.comparingDouble(player::func_70068_e));
		return targets;
	}

	private static void spawnLine(EntityPlayer player, Vec3d start, Vec3d end, int points, int color, int size) {
		Vec3d delta = end.func_178788_d(start);
		// The inclusive loop draws points + 1 particles, covering both ends; 12 points over 9
		// blocks gives 13 puffs 0.75 apart.
		for (int index = 0; index <= points; index++) {
			Vec3d position = start.func_178787_e(delta.func_186678_a((double) index / points));
			spawnPoint(player, position, color, size);
		}
	}

	private static void spawnPoint(EntityPlayer player, Vec3d position, int color, int size) {
		Particles.spawnParticle(player.field_70170_p, Particles.Types.SMOKE, position.field_72450_a,
				position.field_72448_b, position.field_72449_c, 1, 0.025D, 0.025D, 0.025D,
				0.0D, 0.0D, 0.0D, new int[]{color, size, 3, 240});
	}

	private static void play(EntityPlayer player, String soundId, float volume, float pitch) {
		// Looks the sound up in the registry under the narutomod namespace and silently skips ids
		// that are not registered. The null player argument makes it audible to everyone nearby,
		// the caster included.
		SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", soundId));
		if (sound != null) {
			player.field_70170_p.func_184148_a(null, player.field_70165_t, player.field_70163_u, player.field_70161_v,
					sound, SoundCategory.PLAYERS, volume, pitch);
		}
	}
}
