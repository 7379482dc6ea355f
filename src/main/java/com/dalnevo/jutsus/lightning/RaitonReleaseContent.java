/*
 * Registers seven Lightning Release techniques as ItemJutsu.JutsuEnum entries, each backed by a
 * private callback that supplies its power settings and, in createJutsu, checks preconditions,
 * picks targets through the shared static helpers, spawns a RaitonTechniqueEntity, then plays
 * particles and sound and sets a cooldown. initialize must run before the public static fields are
 * read; it builds them once and on later calls only verifies that the planned indices still match.
 * Charging techniques forward each using tick to showCharge, which throttles action-bar messages
 * through values kept in the caster's entity data. Each createJutsu returns false without a
 * cooldown when a check or the spawn fails.
 */
package com.dalnevo.jutsus.lightning;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;
import com.dalnevo.jutsus.nature.NatureJutsuContent;
import com.dalnevo.jutsus.weapon.skills.SwordSkillSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.MobEffects;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.narutomod.PlayerTracker;
import net.narutomod.item.ItemInton;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

/** Larger entity-backed Lightning Release techniques. */
public final class RaitonReleaseContent {
	/**
	 * Entity-data keys for the last encoded charge value shown to a player and the world tick it
	 * was shown at; showCharge reads both to throttle messages.
	 */
	private static final String CHARGE_STATUS_VALUE = "naruto_jutsu_addon:raiton_charge_status_value";
	private static final String CHARGE_STATUS_TICK = "naruto_jutsu_addon:raiton_charge_status_tick";
	/**
	 * Damage for a target whose battle XP is not below the caster's; LANDED_SHOCK_DAMAGE is used
	 * when the illusion takes hold.
	 */
	private static final float RESISTED_SHOCK_DAMAGE = 20.0F;
	private static final float LANDED_SHOCK_DAMAGE = 30.0F;
	/**
	 * Cooldown in ticks shared by the illusory pillar and Electromagnetic Murder; the duration is
	 * divided by 5, so the pillar's potion lasts 40 ticks.
	 */
	private static final int GENJUTSU_INTON_COOLDOWN = 1200;
	private static final int GENJUTSU_INTON_DURATION = 200;
	private static final float FALSE_DARKNESS_CHARGE_DELAY = 200.0F;

	/**
	 * These stay null until initialize runs and are then reused on every later call.
	 */
	public static ItemJutsu.JutsuEnum LIGHTNING_SPHERE;
	public static ItemJutsu.JutsuEnum ILLUSORY_LIGHTNING_PILLAR;
	public static ItemJutsu.JutsuEnum ELECTROMAGNETIC_MURDER;
	public static ItemJutsu.JutsuEnum LIGHTNING_SNAKE;
	public static ItemJutsu.JutsuEnum LIGHTNING_SPIDER_WEB;
	public static ItemJutsu.JutsuEnum TEN_HIT_COMBO;
	public static ItemJutsu.JutsuEnum LIGHTNING_CUTTING_SEAL;

	private RaitonReleaseContent() {}

	/**
	 * Synchronized so two concurrent first calls cannot both see null and build separate sets.
	 * Indices are looked up on every call so they can be compared with the entries already built.
	 * Only LIGHTNING_SPHERE is null-checked because all seven are created together.
	 */
	public static synchronized ItemJutsu.JutsuEnum[] initialize() {
		int meleeIndex = AddonJutsuIndexPlan.index(AddonJutsuDefinition.LIGHTNING_SPHERE);
		int illusionIndex = AddonJutsuIndexPlan.index(AddonJutsuDefinition.ILLUSORY_LIGHTNING_PILLAR);
		int waveIndex = AddonJutsuIndexPlan.index(AddonJutsuDefinition.ELECTROMAGNETIC_MURDER);
		int snakeIndex = AddonJutsuIndexPlan.index(AddonJutsuDefinition.LIGHTNING_SNAKE);
		int webIndex = AddonJutsuIndexPlan.index(AddonJutsuDefinition.LIGHTNING_SPIDER_WEB);
		int comboIndex = AddonJutsuIndexPlan.index(AddonJutsuDefinition.TEN_HIT_COMBO);
		int sealIndex = AddonJutsuIndexPlan.index(AddonJutsuDefinition.LIGHTNING_CUTTING_SEAL);
		if (LIGHTNING_SPHERE == null) {
			LIGHTNING_SPHERE = new ItemJutsu.JutsuEnum(
					meleeIndex, AddonJutsuDefinition.LIGHTNING_SPHERE.translationKey(), 'B', 40.0D,
					new LightningSphereCallback());
			ILLUSORY_LIGHTNING_PILLAR = new ItemJutsu.JutsuEnum(
					illusionIndex, AddonJutsuDefinition.ILLUSORY_LIGHTNING_PILLAR.translationKey(),
					'B', 300.0D, new IllusoryPillarCallback());
			ELECTROMAGNETIC_MURDER = new ItemJutsu.JutsuEnum(
					waveIndex, AddonJutsuDefinition.ELECTROMAGNETIC_MURDER.translationKey(),
					'B', 150.0D, new ElectromagneticMurderCallback());
			LIGHTNING_SNAKE = new ItemJutsu.JutsuEnum(
					snakeIndex, AddonJutsuDefinition.LIGHTNING_SNAKE.translationKey(), 'C', 20.0D,
					new LightningSnakeCallback());
			LIGHTNING_SPIDER_WEB = new ItemJutsu.JutsuEnum(
					webIndex, AddonJutsuDefinition.LIGHTNING_SPIDER_WEB.translationKey(), 'B', 40.0D,
					new SpiderWebCallback());
			TEN_HIT_COMBO = new ItemJutsu.JutsuEnum(
					comboIndex, AddonJutsuDefinition.TEN_HIT_COMBO.translationKey(), 'S', 300, 100.0D,
					new TenHitComboCallback());
			LIGHTNING_CUTTING_SEAL = new ItemJutsu.JutsuEnum(
					sealIndex, AddonJutsuDefinition.LIGHTNING_CUTTING_SEAL.translationKey(), 'A',
					220.0D, new LightningCuttingSealCallback());
		}
		// If the index plan reports different slots on a later call, the existing entries are kept
		// and this throws instead of returning entries bound to stale indices.
		if (LIGHTNING_SPHERE.index != meleeIndex
				|| ILLUSORY_LIGHTNING_PILLAR.index != illusionIndex
				|| ELECTROMAGNETIC_MURDER.index != waveIndex
				|| LIGHTNING_SNAKE.index != snakeIndex
				|| LIGHTNING_SPIDER_WEB.index != webIndex
				|| TEN_HIT_COMBO.index != comboIndex
				|| LIGHTNING_CUTTING_SEAL.index != sealIndex) {
			throw new IllegalStateException("Raiton addon indices changed after initialization");
		}
		// A new array on each call, always in this fixed order.
		return new ItemJutsu.JutsuEnum[] {LIGHTNING_SPHERE, ILLUSORY_LIGHTNING_PILLAR, ELECTROMAGNETIC_MURDER, LIGHTNING_SNAKE, LIGHTNING_SPIDER_WEB, TEN_HIT_COMBO, LIGHTNING_CUTTING_SEAL};
	}

	/**
	 * Ray-traces from the caster, accepting only living entities that NatureJutsuContent.canAffect
	 * allows; returns the hit entity, or null when nothing is hit or the hit is not living.
	 */
	private static EntityLivingBase lookedAtEnemy(
			EntityLivingBase caster, double range, double radius) {
		RayTraceResult trace = ProcedureUtils.objectEntityLookingAt(caster, range, radius, true,
				false, entity -> entity instanceof EntityLivingBase
						&& NatureJutsuContent.canAffect(caster, (EntityLivingBase) entity));
		return trace != null && trace.field_72308_g instanceof EntityLivingBase
				? (EntityLivingBase) trace.field_72308_g : null;
	}
	private static void cooldown(ItemStack stack, EntityLivingBase caster, long ticks) {
		ItemJutsu.setCurrentJutsuCooldown(stack, caster, ticks);
	}
	/**
	 * Resolves the id under the narutomod namespace from the sound registry; an id with no
	 * registered sound plays nothing and raises no error.
	 */
	private static void play(
			EntityLivingBase caster, String id, float volume, float pitch) {
		SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(
				new ResourceLocation("narutomod", id));
		if (sound != null) {
			caster.field_70170_p.func_184148_a(null, caster.field_70165_t, caster.field_70163_u,
					caster.field_70161_v, sound, SoundCategory.PLAYERS, volume, pitch);
		}
	}
	/** Shows the charge power on a player's action bar, throttled through entity data. */
	private static void showCharge(EntityLivingBase caster, float power, int chargeStyle) {
		// Particles are emitted on both sides, but the action-bar text is sent only to players and
		// only when field_72995_K is false.
		RaitonParticleEffects.charge(caster, power, chargeStyle);
		if (caster instanceof EntityPlayer && !caster.field_70170_p.field_72995_K) {
			int displayedValue = Math.round(power * 10.0F);
			// Packs the style and the power in tenths into one int, e.g. style 2 and power 4.37
			// give 437 and then 20437; values stay distinct while power stays below 1000.
			int encodedValue = chargeStyle * 10000 + displayedValue;
			long now = caster.field_70170_p.func_82737_E();
			NBTTagCompound data = caster.getEntityData();
			if (data.func_74764_b(CHARGE_STATUS_TICK)) {
				long lastTick = data.func_74763_f(CHARGE_STATUS_TICK);
				long elapsed = now - lastTick;
				// A negative elapsed value skips both throttles, so the value is resent.
				if (elapsed >= 0L) {
					// At most one message every 3 ticks, and an unchanged value at most every 20:
					// last sent at tick 100, the same value is skipped at ticks 102 and 110 and
					// sent at 120, while a changed value is sent at 103.
					if (elapsed < 3L) return;
					if (data.func_74764_b(CHARGE_STATUS_VALUE)
							&& data.func_74762_e(CHARGE_STATUS_VALUE) == encodedValue
							&& elapsed < 20L) {
						return;
					}
				}
			}
			// Stored before sending so the next call throttles against exactly what was shown.
			data.func_74768_a(CHARGE_STATUS_VALUE, encodedValue);
			data.func_74772_a(CHARGE_STATUS_TICK, now);
			((EntityPlayer) caster).func_146105_b(new TextComponentString(
					String.format("%.1f", power)), true);
		}
	}
	/** Non-players always pass; players need higher battle XP than the caster's target. */
	private static boolean higherNinjaXp(EntityLivingBase caster, EntityLivingBase target) {
		// A non-player caster counts as 0 XP, and the comparison is strict, so equal XP never
		// overpowers a player target.
		if (!(target instanceof EntityPlayer)) return true;
		double casterXp = caster instanceof EntityPlayer
				? PlayerTracker.getBattleXp((EntityPlayer) caster) : 0.0D;
		double targetXp = PlayerTracker.getBattleXp((EntityPlayer) target);
		return casterXp > targetXp;
	}
	/**
	 * Scans a box grown by 128 around the owner for living technique entities of this kind that it
	 * owns; callbacks use kinds 3, 4 and 5 to allow one active entity per caster, and entities
	 * outside that box are not seen.
	 */
	private static boolean hasActive(EntityLivingBase owner, int kind) {
		AxisAlignedBB area = owner.func_174813_aQ().func_186662_g(128.0D);
		for (RaitonTechniqueEntity entity : owner.field_70170_p.func_72872_a(
				RaitonTechniqueEntity.class, area)) {
			if (entity.func_70089_S() && entity.getKind() == kind
					&& entity.getOwnerLiving() == owner) return true;
		}
		return false;
	}
	/** Swords, items with a sword skill profile, or items whose registry name looks like a blade. */
	private static boolean isBlade(ItemStack stack) {
		// Null and empty stacks are never blades; the name test is a lowercase substring match on
		// the registry path only.
		if (stack == null || stack.func_190926_b()) return false;
		Item item = stack.func_77973_b();
		if (item instanceof ItemSword
				|| SwordSkillSystem.profileFor(stack) != null) return true;
		ResourceLocation name = item.getRegistryName();
		if (name == null) return false;
		String path = name.func_110623_a().toLowerCase(Locale.ROOT);
		return path.contains("sword") || path.contains("blade") || path.contains("katana")
				|| path.contains("kiba") || path.contains("cleaver")
				|| path.contains("samehada") || path.contains("kubikiribocho");
	}
	/** Affectable targets within range in front of the caster, nearest first. */
	private static List<EntityLivingBase> candidatesInFront(
			EntityLivingBase caster, double range) {
		List<EntityLivingBase> result = new ArrayList<>();
		// The look vector is normalised so the dot product below is the cosine of the angle to
		// each target.
		Vec3d look = caster.func_70040_Z().func_72432_b();
		// The box extends range on every side, so its corners exceed range; the distance check
		// below trims them.
		AxisAlignedBB area = caster.func_174813_aQ().func_186662_g(range);
		for (EntityLivingBase target : caster.field_70170_p.func_72872_a(
				EntityLivingBase.class, area)) {
			if (!NatureJutsuContent.canAffect(caster, target)) continue;
			Vec3d delta = target.func_174824_e(1.0F).func_178788_d(caster.func_174824_e(1.0F));
			double distance = delta.func_72433_c();
			// Distances are eye to eye; the lower bound avoids normalising a zero vector, and a
			// dot above 0.17 keeps targets within roughly 80 degrees of the look direction.
			if (distance <= range && distance > 0.00001D
					&& delta.func_72432_b().func_72430_b(look) > 0.17D) {
				result.add(target);
			}
		}
		// Sorted ascending by caster.func_70068_e of each target, which puts the nearest first as
		// the doc comment states.
		result.sort(Comparator.comparingDouble(caster::func_70068_e));
		return result;
	}

	/**
	 * Charges up to 20 power and fires one sphere per whole point of power at targets in front of
	 * the caster.
	 */
	private static final class LightningSphereCallback implements ItemJutsu.IJutsuCallback {
		public float getBasePower() { return 0.9F; }
		public float getPowerupDelay() { return 50.0F; }
		public float getMaxPower() { return 20.0F; }
		public boolean canBeCopied() { return true; }
		@Override
		public void onUsingTick(ItemStack stack, EntityLivingBase caster, float power) { showCharge(caster, power, 0); }

		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			if (caster.field_70170_p.field_72995_K || power < 1.0F) return false;
			// Truncates and clamps, so power 7.8 gives 7 spheres and power 20 gives 20.
			int count = MathHelper.func_76125_a((int) power, 1, 20);
			List<EntityLivingBase> candidates = candidatesInFront(caster, 30.0D);
			int spawned = 0;
			// Spacing in degrees shrinks as the count grows: 7 spheres give min(5, 5.71) = 5, 10
			// spheres give 4.
			float spread = count <= 1 ? 0.0F : Math.min(5.0F, 40.0F / count);
			for (int i = 0; i < count; i++) {
				// Targets cycle through the nearest-first list: 7 spheres and 3 candidates hit
				// 0,1,2,0,1,2,0; with no candidates every sphere gets a null target.
				EntityLivingBase target = candidates.isEmpty() ? null : candidates.get(i % candidates.size());
				// Centres the fan on the look direction: 7 spheres at spread 5 span -15 to +15
				// degrees, 10 at spread 4 span -18 to +18.
				float yaw = (i - (count - 1) * 0.5F) * spread;
				if (caster.field_70170_p.func_72838_d(RaitonTechniqueEntity.sphere(caster, target, power, yaw))) spawned++;
			}
			// The cooldown and effects apply only if at least one sphere was spawned.
			if (spawned == 0) return false;
			RaitonParticleEffects.cast(caster); play(caster, "lightning_shoot", 1.2F, 1.0F);
			cooldown(stack, caster, 1200L); return true;
		}
	}

	/**
	 * Fixed power; the outcome depends on comparing the battle XP of caster and target rather than
	 * on charging.
	 */
	private static final class IllusoryPillarCallback implements ItemJutsu.IJutsuCallback {
		public float getBasePower() { return 1.0F; }
		public float getPowerupDelay() { return 0.0F; }
		public float getMaxPower() { return 1.0F; }
		public boolean canBeCopied() { return true; }
		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			if (caster.field_70170_p.field_72995_K) return false;
			EntityLivingBase target = lookedAtEnemy(caster, 12.0D, 2.0D);
			if (target == null) return false;
			boolean canOverpower = higherNinjaXp(caster, target);
			// The resisted branch still counts as a cast: lower damage, an illusion entity flagged
			// true, and the full cooldown.
			if (!canOverpower) {
				target.field_70172_ad = 0;
				target.func_70097_a(ItemJutsu.causeJutsuDamage(caster, caster), RESISTED_SHOCK_DAMAGE);
				caster.field_70170_p.func_72838_d(RaitonTechniqueEntity.illusion(caster, target, true));
				RaitonParticleEffects.flash(caster, target, true);
				play(caster, "electricity", 1.4F, 1.65F); cooldown(stack, caster, GENJUTSU_INTON_COOLDOWN);
				return true;
			}
			/* Applies the native ItemInton genjutsu to the target. */
			ItemInton.Genjutsu nativeGenjutsu = new ItemInton.Genjutsu();
			// Short-circuit: the ItemInton genjutsu runs only if its own target check passes, with
			// power raised to at least 1; if either fails, nothing is damaged and no cooldown is
			// set.
			boolean applied = ItemInton.Genjutsu.canTargetBeAffected(caster, target)
					&& nativeGenjutsu.createJutsu(stack, caster, Math.max(1.0F, power));
			if (!applied) return false;
			target.field_70172_ad = 0;
			target.func_70097_a(ItemJutsu.causeJutsuDamage(caster, caster), LANDED_SHOCK_DAMAGE);
			// Lasts GENJUTSU_INTON_DURATION / 5 = 40 ticks at amplifier 0.
			target.func_70690_d(new PotionEffect(
					MobEffects.field_76440_q, GENJUTSU_INTON_DURATION / 5, 0,
					false, false));
			caster.field_70170_p.func_72838_d(RaitonTechniqueEntity.illusion(caster, target, false));
			RaitonParticleEffects.flash(caster, target, false);
			play(caster, "electricity", 1.4F, 1.65F); cooldown(stack, caster, GENJUTSU_INTON_COOLDOWN);
			return true;
		}
	}

	/**
	 * Charges slowly, with a delay of 200, up to 30 power, shows charge style 1, and spawns a
	 * single wave entity.
	 */
	private static final class ElectromagneticMurderCallback implements ItemJutsu.IJutsuCallback {
		public float getBasePower() { return 0.9F; }
		public float getPowerupDelay() { return FALSE_DARKNESS_CHARGE_DELAY; }
		public float getMaxPower() { return 30.0F; }
		public boolean canBeCopied() { return true; }
		@Override
		public void onUsingTick(ItemStack stack, EntityLivingBase caster, float power) { showCharge(caster, power, 1); }
		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			if (caster.field_70170_p.field_72995_K || power < 1.0F) return false;
			if (caster.field_70170_p.func_72838_d(RaitonTechniqueEntity.wave(caster, power))) {
				RaitonParticleEffects.cast(caster); play(caster, "electricity", 1.5F, 0.72F);
				cooldown(stack, caster, GENJUTSU_INTON_COOLDOWN); return true;
			}
			return false;
		}
	}

	/**
	 * Base power is 4, but createJutsu needs at least 5, so the caster must charge past the base;
	 * only players can cast, at a target up to 36 away.
	 */
	private static final class LightningSnakeCallback implements ItemJutsu.IJutsuCallback {
		public float getBasePower() { return 4.0F; }
		public float getPowerupDelay() { return 30.0F; }
		public float getMaxPower() { return 20.0F; }
		public boolean canBeCopied() { return true; }
		@Override
		public void onUsingTick(ItemStack stack, EntityLivingBase caster, float power) { showCharge(caster, power, 2); }
		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			if (caster.field_70170_p.field_72995_K || !(caster instanceof EntityPlayer) || power < 5.0F) return false;
			EntityLivingBase target = lookedAtEnemy(caster, 36.0D, 2.5D);
			if (target == null) return false;
			if (caster.field_70170_p.func_72838_d(
					RaitonTechniqueEntity.snake(caster, target, power))) {
				RaitonParticleEffects.cast(caster); play(caster, "electricity", 1.2F, 1.05F);
				cooldown(stack, caster, 600L); return true;
			}
			return false;
		}
	}

	private static final class SpiderWebCallback implements ItemJutsu.IJutsuCallback {
		public float getBasePower() { return 0.9F; }
		public float getPowerupDelay() { return 50.0F; }
		public float getMaxPower() { return 20.0F; }
		public boolean canBeCopied() { return true; }
		@Override
		public void onUsingTick(ItemStack stack, EntityLivingBase caster, float power) { showCharge(caster, power, 3); }
		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			// Requires field_70122_E to be set and no existing kind-3 web owned by this caster.
			if (caster.field_70170_p.field_72995_K || power < 1.0F || !caster.field_70122_E
					|| hasActive(caster, 3)) return false;
			if (caster.field_70170_p.func_72838_d(RaitonTechniqueEntity.web(caster, power))) {
				RaitonParticleEffects.cast(caster); play(caster, "groundshock", 1.2F, 1.3F);
				cooldown(stack, caster, 1200L); return true;
			}
			return false;
		}
	}

	/**
	 * One active combo (kind 4) per caster, aimed at a target within 8, with the longest cooldown
	 * here, 1600 ticks.
	 */
	private static final class TenHitComboCallback implements ItemJutsu.IJutsuCallback {
		public float getBasePower() { return 1.0F; }
		public float getPowerupDelay() { return 0.0F; }
		public float getMaxPower() { return 1.0F; }
		public boolean canBeCopied() { return true; }
		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			if (caster.field_70170_p.field_72995_K || hasActive(caster, 4)) return false;
			EntityLivingBase target = lookedAtEnemy(caster, 8.0D, 1.6D);
			if (target == null) return false;
			if (caster.field_70170_p.func_72838_d(
					RaitonTechniqueEntity.combo(caster, target))) {
				RaitonParticleEffects.cast(caster); play(caster, "throwpunch", 1.0F, 1.15F);
				cooldown(stack, caster, 1600L); return true;
			}
			return false;
		}
	}

	/**
	 * Needs a blade, as isBlade judges it, in either hand slot, no active kind-5 seal and a target
	 * within 5; unlike the other techniques it plays no sound on success.
	 */
	private static final class LightningCuttingSealCallback implements ItemJutsu.IJutsuCallback {
		public float getBasePower() { return 1.0F; }
		public float getPowerupDelay() { return 0.0F; }
		public float getMaxPower() { return 1.0F; }
		public boolean canBeCopied() { return true; }
		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			if (caster.field_70170_p.field_72995_K || (!isBlade(caster.func_184614_ca())
					&& !isBlade(caster.func_184592_cb())) || hasActive(caster, 5)) return false;
			EntityLivingBase target = lookedAtEnemy(caster, 5.0D, 1.25D);
			if (target == null) return false;
			if (caster.field_70170_p.func_72838_d(
					RaitonTechniqueEntity.seal(caster, target))) {
				RaitonParticleEffects.cast(caster); cooldown(stack, caster, 1200L); return true;
			}
			return false;
		}
	}
}
