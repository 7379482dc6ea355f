/*
 * Registers three ice jutsu and holds the helpers they share: a mode toggle, an area trap at a
 * looked-at point and a line strike. initialize builds the three JutsuEnum entries once from the
 * index plan and checks on each later call that the indices have not moved. The chakra-mode flag
 * lives in entity data; setChakraMode writes it and removes aura entities when it turns off, while
 * refreshChakraModeAura keeps one aura alive and is called both from the toggle and every 10 ticks
 * by IceChakraModeBuffHandler. Sounds, particles and VFX entities are added on the server through
 * play, frostBurst and spawnVfx.
 */
package com.dalnevo.jutsus.ice;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;
import com.dalnevo.jutsus.nature.NatureJutsuContent;
import com.dalnevo.jutsus.nature.NatureVfxEntity;

import java.util.function.Supplier;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.MobEffects;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.narutomod.Particles;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

public final class IceReleaseContent {
	public static final String CHAKRA_MODE_KEY = "naruto_jutsu_addon:ice_chakra_mode_active";
	private static final int FROST_WHITE = 0x60E8F4FF;

	public static ItemJutsu.JutsuEnum ICE_CHAKRA_MODE;
	public static ItemJutsu.JutsuEnum FROST_SPIKE_CAGE;
	public static ItemJutsu.JutsuEnum ABSOLUTE_ZERO_SLASH;

	private IceReleaseContent() {
	}

	/**
	 * Synchronized so concurrent callers create the entries only once; each call returns a new
	 * array.
	 */
	public static synchronized ItemJutsu.JutsuEnum[] initialize() {
		int mode = AddonJutsuIndexPlan.index(AddonJutsuDefinition.ICE_CHAKRA_MODE);
		int cage = AddonJutsuIndexPlan.index(AddonJutsuDefinition.FROST_SPIKE_CAGE);
		int slash = AddonJutsuIndexPlan.index(AddonJutsuDefinition.ABSOLUTE_ZERO_SLASH);
		if (ICE_CHAKRA_MODE == null) {
			ICE_CHAKRA_MODE = new ItemJutsu.JutsuEnum(mode, AddonJutsuDefinition.ICE_CHAKRA_MODE.translationKey(),
					'A', 40.0D, new IceChakraModeCallback());
			FROST_SPIKE_CAGE = new ItemJutsu.JutsuEnum(cage, AddonJutsuDefinition.FROST_SPIKE_CAGE.translationKey(),
					'A', 180.0D, new FrostSpikeCageCallback());
			ABSOLUTE_ZERO_SLASH = new ItemJutsu.JutsuEnum(slash, AddonJutsuDefinition.ABSOLUTE_ZERO_SLASH.translationKey(),
					'S', 260.0D, new AbsoluteZeroSlashCallback());
		}
		// The plan indices are read again on every call, and any change after the first call
		// throws rather than returning entries with stale indices.
		if (ICE_CHAKRA_MODE.index != mode || FROST_SPIKE_CAGE.index != cage || ABSOLUTE_ZERO_SLASH.index != slash) {
			throw new IllegalStateException("Ice addon indices changed after initialization");
		}
		return new ItemJutsu.JutsuEnum[] { ICE_CHAKRA_MODE, FROST_SPIKE_CAGE, ABSOLUTE_ZERO_SLASH };
	}

	public static void setChakraMode(EntityLivingBase caster, boolean active) {
		caster.getEntityData().func_74757_a(CHAKRA_MODE_KEY, active);
		// Turning the mode on spawns no aura here; callers do that through refreshChakraModeAura.
		if (!active && !caster.field_70170_p.field_72995_K && caster instanceof EntityPlayer) {
			clearChakraModeAura((EntityPlayer) caster);
		}
	}

	static void play(EntityLivingBase caster, String id, float volume, float pitch) {
		// The id is looked up under the narutomod namespace; an id with no registered sound plays
		// nothing.
		SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", id));
		if (sound != null) {
			caster.field_70170_p.func_184148_a(null, caster.field_70165_t, caster.field_70163_u, caster.field_70161_v, sound,
					SoundCategory.PLAYERS, volume, pitch);
		}
	}

	@SuppressWarnings("deprecation")
	static void frostBurst(EntityLivingBase caster, double x, double y, double z, double spread, int count) {
		Particles.spawnParticle(caster.field_70170_p, Particles.Types.SMOKE, x, y, z, count, spread, spread * 0.4D, spread,
				0.0D, 0.04D, 0.0D, new int[] { FROST_WHITE, 8, 6, 200 });
		// The second layer uses half the count, rounded down: 24 gives 12, and a count of 1 gives
		// 0.
		Particles.spawnParticle(caster.field_70170_p, Particles.Types.SUSPENDED, x, y, z, count / 2, spread,
				spread * 0.5D, spread, 0.0D, 0.0D, 0.0D, new int[] { FROST_WHITE });
	}

	static void spawnVfx(EntityLivingBase caster, Supplier<NatureVfxEntity> factory) {
		// The factory runs only after the EntityPlayer check, so the (EntityPlayer) casts inside
		// callers' lambdas are reached only for players.
		if (caster.field_70170_p.field_72995_K || !(caster instanceof EntityPlayer)) {
			return;
		}
		try {
			caster.field_70170_p.func_72838_d(factory.get());
		} catch (RuntimeException | LinkageError ignored) {
		}
	}

	public static void refreshChakraModeAura(EntityPlayer player) {
		boolean foundAura = false;
		// Only entities owned by this player within 2 blocks count; a kind 4 aura further away is
		// not found and a second one is spawned.
		AxisAlignedBB area = player.func_174813_aQ().func_186662_g(2.0D);
		for (NatureVfxEntity existing : player.field_70170_p.func_72872_a(NatureVfxEntity.class, area)) {
			if (!existing.func_70089_S() || existing.getOwnerId() != player.func_145782_y()) {
				continue;
			}
			// Kind 4 is the aura kept alive here; kind 7 effects of this player are removed
			if (existing.getKind() == 4) {
				existing.extendLifetime(16);
				foundAura = true;
			} else if (existing.getKind() == 7) {
				existing.func_70106_y();
			}
		}
		// At most one new aura is spawned per call, whatever number of kind 4 entities were
		// extended.
		if (!foundAura) {
			spawnVfx(player, () -> NatureVfxEntity.iceAura(player));
		}
	}

	private static void clearChakraModeAura(EntityPlayer player) {
		// Searches 3 blocks, wider than the 2 used by refreshChakraModeAura, and removes kinds 4
		// and 7 of this owner whatever func_70089_S() returns.
		AxisAlignedBB area = player.func_174813_aQ().func_186662_g(3.0D);
		for (NatureVfxEntity existing : player.field_70170_p.func_72872_a(NatureVfxEntity.class, area)) {
			int kind = existing.getKind();
			if (existing.getOwnerId() == player.func_145782_y()
					&& (kind == 4 || kind == 7)) {
				existing.func_70106_y();
			}
		}
	}

	private static final class IceChakraModeCallback implements ItemJutsu.IJutsuCallback {
		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			if (caster.field_70170_p.field_72995_K || !(caster instanceof EntityPlayer)) {
				return false;
			}
			// Flips the stored flag, so each cast toggles the mode; both directions return true.
			boolean nowActive = !caster.getEntityData().func_74767_n(CHAKRA_MODE_KEY);
			setChakraMode(caster, nowActive);
			play(caster, nowActive ? "iceforming" : "windblast", 1.2F, nowActive ? 1.1F : 0.8F);
			if (nowActive) {
				refreshChakraModeAura((EntityPlayer) caster);
				frostBurst(caster, caster.field_70165_t, caster.field_70163_u + caster.field_70131_O * 0.5D, caster.field_70161_v, caster.field_70130_N * 1.5D, 24);
				// The 5-block chill runs only when the mode is switched on, not when it is
				// switched off.
				for (EntityLivingBase target : caster.field_70170_p.func_72872_a(EntityLivingBase.class, caster.func_174813_aQ().func_186662_g(5.0D))) {
					if (target != caster && NatureJutsuContent.canAffect(caster, target)) {
						target.func_70690_d(new PotionEffect(MobEffects.field_76421_d, 80, 2, false, true));
					}
				}
			}
			return true;
		}

		@Override
		public boolean isActivated(ItemStack stack) {
			return false;
		}
	}

	private static final class FrostSpikeCageCallback implements ItemJutsu.IJutsuCallback {
		private static final double RADIUS = 3.5D;
		private static final float DAMAGE = 55.0F;

		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			if (caster.field_70170_p.field_72995_K) {
				return false;
			}
			// Looks up to 20 blocks for an entity that canAffect allows; with none, the centre
			// falls 6 units along func_70040_Z() from the caster.
			RayTraceResult trace = ProcedureUtils.objectEntityLookingAt(caster, 20.0D, 1.5D, true, false, entity ->
					entity instanceof EntityLivingBase && NatureJutsuContent.canAffect(caster, (EntityLivingBase) entity));
			EntityLivingBase target = trace != null && trace.field_72308_g instanceof EntityLivingBase
					? (EntityLivingBase) trace.field_72308_g : null;
			Vec3d center = target != null ? target.func_174791_d()
					: caster.func_174791_d().func_178787_e(caster.func_70040_Z().func_186678_a(6.0D));
			spawnVfx(caster, () -> NatureVfxEntity.iceSpikes((EntityPlayer) caster, center.field_72450_a, center.field_72448_b, center.field_72449_c, RADIUS));
			play(caster, "groundshock", 1.0F, 1.3F);
			// The box spans 3.5 around the centre horizontally but only 1 below and 3.5 above,
			// e.g. a centre at y 64 covers y 63 to 67.5.
			for (EntityLivingBase living : caster.field_70170_p.func_72872_a(EntityLivingBase.class, new AxisAlignedBB(
					center.field_72450_a - RADIUS, center.field_72448_b - 1.0D, center.field_72449_c - RADIUS,
					center.field_72450_a + RADIUS, center.field_72448_b + RADIUS, center.field_72449_c + RADIUS))) {
				if (living != caster && NatureJutsuContent.canAffect(caster, living)) {
					living.func_70097_a(ItemJutsu.causeJutsuDamage(caster, caster), DAMAGE);
					living.func_70690_d(new PotionEffect(MobEffects.field_76421_d, 100, 3, false, false));
					living.func_70690_d(new PotionEffect(MobEffects.field_76419_f, 100, 1, false, false));
				}
			}
			if (caster instanceof EntityPlayer) {
				// Only players get the 700 cooldown; other casters can repeat at once.
				ItemJutsu.setCurrentJutsuCooldown(stack, caster, 700L);
			}
			return true;
		}
	}

	private static final class AbsoluteZeroSlashCallback implements ItemJutsu.IJutsuCallback {
		private static final double RANGE = 10.0D;
		private static final float DAMAGE = 75.0F;

		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			if (caster.field_70170_p.field_72995_K) {
				return false;
			}
			Vec3d origin = caster.func_174824_e(1.0F);
			Vec3d look = caster.func_70040_Z().func_72432_b();
			Vec3d end = origin.func_178787_e(look.func_186678_a(RANGE));
			spawnVfx(caster, () -> NatureVfxEntity.iceBeam((EntityPlayer) caster, origin.field_72450_a, origin.field_72448_b, origin.field_72449_c, end.field_72450_a, end.field_72448_b, end.field_72449_c));
			play(caster, "windblast", 1.1F, 1.5F);
			Vec3d line = end.func_178788_d(origin);
			// Used to turn the projection into a fraction of the segment: if line is 10 long,
			// lengthSquared is 100.
			double lengthSquared = line.func_189985_c();
			for (EntityLivingBase target : caster.field_70170_p.func_72872_a(EntityLivingBase.class, new AxisAlignedBB(
					origin.field_72450_a, origin.field_72448_b, origin.field_72449_c, end.field_72450_a, end.field_72448_b, end.field_72449_c).func_186662_g(1.3D))) {
				if (target == caster || !NatureJutsuContent.canAffect(caster, target)) {
					continue;
				}
				Vec3d point = target.func_174791_d().func_72441_c(0.0D, target.field_70131_O * 0.5D, 0.0D);
				// The fraction of the segment at which the point projects, e.g. a point 4 units
				// along a 10-unit line gives 40 / 100 = 0.4; values outside 0 to 1 fall before the
				// origin or past the end and are skipped.
				double along = point.func_178788_d(origin).func_72430_b(line) / lengthSquared;
				if (along < 0.0D || along > 1.0D) {
					continue;
				}
				// The limit widens with target size: a width of 0.6 gives 1.3 + 0.3 = 1.6.
				if (point.func_72438_d(origin.func_178787_e(line.func_186678_a(along))) <= 1.3D + target.field_70130_N * 0.5D) {
					target.func_70097_a(ItemJutsu.causeJutsuDamage(caster, caster), DAMAGE);
					target.func_70690_d(new PotionEffect(MobEffects.field_76421_d, 80, 2, false, false));
				}
			}
			if (caster instanceof EntityPlayer) {
				// Players get a 500 cooldown, shorter than the 700 of the spike cage.
				ItemJutsu.setCurrentJutsuCooldown(stack, caster, 500L);
			}
			return true;
		}
	}
}
