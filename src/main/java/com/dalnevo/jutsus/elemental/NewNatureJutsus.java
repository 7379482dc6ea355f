/*
 * Holds four jutsu callbacks, each registered as a public JutsuEnum constant. Each createJutsu
 * checks power or a target, spawns its projectile or effect entity, plays one or two narutomod
 * sounds, and sets a cooldown. A cast that returns false leaves the cooldown untouched, because
 * the spawn check and the target checks return before the sound and cooldown steps. The cooldowns
 * go through setThirtySecondCooldown, which halves them.
 */
package com.dalnevo.jutsus.elemental;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

public final class NewNatureJutsus {
	/**
	 * Cooldown values are multiples of this. After halving, one unit gives 300, two give 600, and
	 * four give 1200.
	 */
	private static final long THIRTY_SECONDS = 600L;

	public static final ItemJutsu.JutsuEnum EARTH_GATHERING = new ItemJutsu.JutsuEnum(
			AddonJutsuIndexPlan.index(AddonJutsuDefinition.EARTH_GATHERING),
			"jutsu.naruto_jutsu_addon.earth_gathering", 'S', 200.0d, new EarthGathering());
	public static final ItemJutsu.JutsuEnum EARTH_SHOT = new ItemJutsu.JutsuEnum(
			AddonJutsuIndexPlan.index(AddonJutsuDefinition.EARTH_SHOT),
			"jutsu.naruto_jutsu_addon.earth_shot", 'C', 55.0d, new EarthShot());
	public static final ItemJutsu.JutsuEnum AIR_PRISON = new ItemJutsu.JutsuEnum(
			AddonJutsuIndexPlan.index(AddonJutsuDefinition.AIR_PRISON),
			"jutsu.naruto_jutsu_addon.air_prison", 'B', 150.0d, new AirPrison());
	public static final ItemJutsu.JutsuEnum AIR_SHURIKEN = new ItemJutsu.JutsuEnum(
			AddonJutsuIndexPlan.index(AddonJutsuDefinition.AIR_SHURIKEN),
			"jutsu.naruto_jutsu_addon.air_shuriken", 'C', 70.0d, new AirShuriken());

	private NewNatureJutsus() {
	}

	// Applies half of the given delay, at least one tick
	private static void setThirtySecondCooldown(ItemStack stack, long delay) {
		// Odd delays round up. For example, 900 becomes (901)/2 = 450, 1 becomes 1, and 0 is
		// raised to the floor of 1.
		ItemJutsu.setCurrentJutsuCooldown(stack, Math.max(1L, (delay + 1L) / 2L));
	}

	/**
	 * A sound name missing from the registry is skipped silently, so a cast never fails because of
	 * audio.
	 */
	private static void sound(EntityLivingBase caster, String name, float volume, float pitch) {
		SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(
				new ResourceLocation("narutomod", name));
		if (sound != null) {
			caster.field_70170_p.func_184148_a(null, caster.field_70165_t, caster.field_70163_u, caster.field_70161_v, sound,
					SoundCategory.PLAYERS, volume, pitch);
		}
	}

	private static final class EarthGathering implements ItemJutsu.IJutsuCallback {
		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			if (power < 0.5f) {
				return false;
			}
			// The aim point is the eye position of a living entity in sight within 40.0. Otherwise
			// it is the block hit point, or a point 40.0 ahead along the look vector when nothing
			// is hit.
			RayTraceResult trace = ProcedureUtils.objectEntityLookingAt(caster, 40.0d, 3.0d, EarthGatheringEntity.class);
			Vec3d target;
			if (trace != null && trace.field_72308_g instanceof EntityLivingBase) {
				target = ((EntityLivingBase) trace.field_72308_g).func_174824_e(1.0f);
			} else {
				RayTraceResult blockTrace = ProcedureUtils.raytraceBlocks(caster, 40.0d);
				target = blockTrace != null && blockTrace.field_72307_f != null ? blockTrace.field_72307_f
						: caster.func_174824_e(1.0f).func_178787_e(caster.func_70040_Z().func_186678_a(40.0d));
			}
			EarthGatheringEntity entity = new EarthGatheringEntity(caster, power);
			// launch is called before the spawn, with the vector from the entity's starting
			// position to the aim point.
			entity.launch(target.func_178788_d(entity.func_174791_d()));
			if (!caster.field_70170_p.func_72838_d(entity)) {
				return false;
			}
			// Pitch rises with power; for example, power 4.0 gives 0.96.
			sound(caster, "doton_sando_no_jutsu", 1.0f, 0.76f + power * 0.05f);
			// 1200 halves to 600.
			setThirtySecondCooldown(stack, THIRTY_SECONDS * 2L);
			return true;
		}

		public float getBasePower() {
			return 0.5f;
		}

		public float getPowerupDelay() {
			return 20.0f;
		}

		public float getMaxPower() {
			return 4.0f;
		}
	}

	private static final class EarthShot implements ItemJutsu.IJutsuCallback {
		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			if (power < 0.5f) {
				return false;
			}
			EarthShotEntity entity = new EarthShotEntity(caster, power);
			if (!caster.field_70170_p.func_72838_d(entity)) {
				return false;
			}
			sound(caster, "bullet", 1.0f, 0.72f);
			// 900 halves to 450.
			setThirtySecondCooldown(stack, 900L);
			return true;
		}

		public float getBasePower() {
			return 0.5f;
		}

		public float getPowerupDelay() {
			return 20.0f;
		}

		public float getMaxPower() {
			return 3.0f;
		}
	}

	private static final class AirPrison implements ItemJutsu.IJutsuCallback {
		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			// Unlike the earth jutsus, neither air jutsu checks power. Instead each fails without
			// a living entity other than the caster that ItemJutsu.canTarget accepts; Air Prison
			// searches within 15.0 and Air Shuriken within 45.0.
			RayTraceResult trace = ProcedureUtils.objectEntityLookingAt(caster, 15.0d, 3.0d, AirPrisonEntity.class);
			if (trace == null || !(trace.field_72308_g instanceof EntityLivingBase)
					|| trace.field_72308_g == caster || !ItemJutsu.canTarget(trace.field_72308_g)) {
				return false;
			}
			AirPrisonEntity entity = new AirPrisonEntity(caster, (EntityLivingBase) trace.field_72308_g, 80, power);
			if (!caster.field_70170_p.func_72838_d(entity)) {
				return false;
			}
			sound(caster, "windecho", 1.2f, 0.82f);
			// 2400 halves to 1200.
			setThirtySecondCooldown(stack, THIRTY_SECONDS * 4L);
			return true;
		}

		public float getBasePower() {
			return 0.5f;
		}

		public float getPowerupDelay() {
			return 25.0f;
		}

		public float getMaxPower() {
			return 2.0f;
		}
	}

	private static final class AirShuriken implements ItemJutsu.IJutsuCallback {
		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			RayTraceResult trace = ProcedureUtils.objectEntityLookingAt(caster, 45.0d, 5.0d, AirShurikenEntity.class);
			if (trace == null || !(trace.field_72308_g instanceof EntityLivingBase)
					|| trace.field_72308_g == caster || !ItemJutsu.canTarget(trace.field_72308_g)) {
				return false;
			}
			AirShurikenEntity entity = new AirShurikenEntity(caster, (EntityLivingBase) trace.field_72308_g, power);
			if (!caster.field_70170_p.func_72838_d(entity)) {
				return false;
			}
			sound(caster, "shuriken1", 0.9f, 1.35f);
			sound(caster, "wind", 0.8f, 1.2f);
			// 600 halves to 300.
			setThirtySecondCooldown(stack, THIRTY_SECONDS);
			return true;
		}

		public float getBasePower() {
			return 0.5f;
		}

		public float getPowerupDelay() {
			return 20.0f;
		}

		public float getMaxPower() {
			return 4.0f;
		}
	}
}
