/*
 * Registers the shadow strangle jutsu. Its callback takes the living entity the caster looks at
 * within 35 blocks and spawns a ShadowStrangleEntity linking the two. The sound and the cooldown
 * follow only after a spawn the world accepts.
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

public final class ShadowStrangleJutsu {
	/**
	 * The index comes from AddonJutsuIndexPlan for this definition; 'A' and 160.0 are passed to
	 * JutsuEnum as they stand.
	 */
	public static final ItemJutsu.JutsuEnum SHADOW_STRANGLE = new ItemJutsu.JutsuEnum(
			AddonJutsuIndexPlan.index(AddonJutsuDefinition.SHADOW_STRANGLE), "jutsu.naruto_jutsu_addon.shadow_strangle",
			'A', 160.0D, new Callback());

	private ShadowStrangleJutsu() {
	}

	private static final class Callback implements ItemJutsu.IJutsuCallback {
		@Override public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			// 35 blocks is inside the entity's 36-block range limit, so a freshly cast shadow is
			// not removed at once for distance.
			RayTraceResult result = ProcedureUtils.objectEntityLookingAt(caster, 35.0D);
			if (result == null || !(result.field_72308_g instanceof EntityLivingBase)
					|| !ItemJutsu.canTarget(result.field_72308_g)) {
				return false;
			}
			// If the world refuses the spawn, the method returns false with no sound and no
			// cooldown.
			if (!caster.field_70170_p.func_72838_d(new ShadowStrangleEntity(caster,
					(EntityLivingBase) result.field_72308_g))) {
				return false;
			}
			SoundEvent sound = SoundEvent.field_187505_a
					.func_82594_a(new ResourceLocation("narutomod", "shadow_sfx"));
			if (sound != null) {
				caster.field_70170_p.func_184148_a(null, caster.field_70165_t, caster.field_70163_u, caster.field_70161_v,
						sound, SoundCategory.PLAYERS, 0.8F, 0.9F);
			}
			// The cooldown is set only after a successful spawn.
			ItemJutsu.setCurrentJutsuCooldown(stack, 600L);
			return true;
		}
	}
}
