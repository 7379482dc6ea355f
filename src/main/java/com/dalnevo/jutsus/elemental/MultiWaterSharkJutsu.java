/*
 * Casts the multi-shark jutsu. It spawns one generation-0 MultiWaterSharkEntity aimed at whatever
 * living entity the caster is looking at, plays a sound, and sets the cooldown. The power range
 * set by the getter methods (1.5 to 4.0) becomes the shark's starting scale.
 */
package com.dalnevo.jutsus.elemental;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.RayTraceResult;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

/** Launches a water shark at the looked-at target that splits into more sharks. */
public final class MultiWaterSharkJutsu implements ItemJutsu.IJutsuCallback {
	public static final ItemJutsu.JutsuEnum MULTI_WATER_SHARK = new ItemJutsu.JutsuEnum(
			AddonJutsuIndexPlan.index(AddonJutsuDefinition.MULTI_WATER_SHARK),
			"jutsu.naruto_jutsu_addon.multi_water_shark", 'A', 120.0d, new MultiWaterSharkJutsu());

	private MultiWaterSharkJutsu() {
	}

	@Override
	public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
		// Below the base power the cast fails and no cooldown is set.
		if (power < 1.5f) {
			return false;
		}
		// Looks for the entity in the caster's line of sight up to 50.0 away. A missing or
		// non-living hit leaves the shark with no target, so it flies along the caster's look
		// vector.
		RayTraceResult hit = ProcedureUtils.objectEntityLookingAt(caster, 50.0d, 3.0d);
		Entity target = hit == null ? null : hit.field_72308_g;
		// Power is capped at 4.0 before it becomes the scale. If the world refuses the spawn, no
		// sound plays and no cooldown is applied.
		if (!caster.field_70170_p.func_72838_d(new MultiWaterSharkEntity(caster, Math.min(power, 4.0f),
				target instanceof EntityLivingBase ? (EntityLivingBase) target : null))) {
			return false;
		}
		SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(
				new ResourceLocation("narutomod", "suikodannojutsu"));
		if (sound != null) {
			caster.field_70170_p.func_184148_a(null, caster.field_70165_t, caster.field_70163_u, caster.field_70161_v, sound,
					SoundCategory.PLAYERS, 1.35f, 0.82f);
		}
		// Applied in full here, unlike the halved cooldowns in NewNatureJutsus.
		ItemJutsu.setCurrentJutsuCooldown(stack, 600L);
		return true;
	}

	public float getBasePower() {
		return 1.5f;
	}

	public float getPowerupDelay() {
		return 65.0f;
	}

	public float getMaxPower() {
		return 4.0f;
	}

	@Override
	public void onUsingTick(ItemStack stack, EntityLivingBase caster, float power) {
		ItemJutsu.IJutsuCallback.super.onUsingTick(stack, caster, power);
	}
}
