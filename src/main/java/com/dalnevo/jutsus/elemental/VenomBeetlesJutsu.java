/*
 * Registers the venom beetles jutsu. Its callback picks a living entity other than the caster
 * within 30 blocks and spawns VenomBeetlesEntity with the cast power clamped to 1–5. The sound and
 * the cooldown follow only a spawn the world accepts.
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
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

public final class VenomBeetlesJutsu {
	public static final ItemJutsu.JutsuEnum VENOM_BEETLES = new ItemJutsu.JutsuEnum(
			AddonJutsuIndexPlan.index(AddonJutsuDefinition.VENOM_BEETLES),
			"jutsu.naruto_jutsu_addon.venom_beetles", 'B', 200.0D, new Callback());

	private VenomBeetlesJutsu() {
	}

	private static final class Callback implements ItemJutsu.IJutsuCallback {
		/**
		 * Returns the same 1–5 power bounds that createJutsu and VenomBeetlesEntity clamp to; 45
		 * is the delay value given alongside them.
		 */
		public float getBasePower() {
			return 1.0F;
		}

		public float getPowerupDelay() {
			return 45.0F;
		}

		public float getMaxPower() {
			return 5.0F;
		}

		@Override public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			// 30.0, 3.0 and true are passed to the look-at search as they stand.
			RayTraceResult result = ProcedureUtils.objectEntityLookingAt(caster, 30.0D, 3.0D, true);
			if (result == null || !(result.field_72308_g instanceof EntityLivingBase)
					|| result.field_72308_g == caster || !ItemJutsu.canTarget(result.field_72308_g)) {
				return false;
			}
			// A refused spawn casts nothing: no sound and no cooldown.
			if (!caster.field_70170_p.func_72838_d(new VenomBeetlesEntity(caster, (EntityLivingBase) result.field_72308_g,
					Math.max(1.0F, Math.min(5.0F, power))))) {
				return false;
			}
			SoundEvent sound = SoundEvent.field_187505_a
					.func_82594_a(new ResourceLocation("narutomod", "bugs"));
			if (sound != null) {
				caster.field_70170_p.func_184148_a(null, caster.field_70165_t, caster.field_70163_u, caster.field_70161_v,
						sound, SoundCategory.PLAYERS, 0.45F, 1.25F);
			}
			// Half the shadow strangle cooldown, and set only after a spawn succeeds.
			ItemJutsu.setCurrentJutsuCooldown(stack, 300L);
			return true;
		}
	}
}
