/*
 * Registers a sealing jutsu whose callback acts only on the server. It asks JutsuSealManager to
 * arm the caster and, if that succeeds, sets the stack's current cooldown to 1200 and reports
 * success. A refused arm leaves the cooldown untouched and returns false.
 */
package com.dalnevo.jutsus.elemental;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.narutomod.item.ItemJutsu;

public final class FuinjutsuSevenHitsJutsu {
	public static final ItemJutsu.JutsuEnum FUINJUTSU_SEVEN_HITS = new ItemJutsu.JutsuEnum(
	 AddonJutsuIndexPlan.index(AddonJutsuDefinition.FUINJUTSU_SEVEN_HITS),
	 AddonJutsuDefinition.FUINJUTSU_SEVEN_HITS.translationKey(), 'A', 220.0D, new Callback());

	private FuinjutsuSevenHitsJutsu() {}

	private static final class Callback implements ItemJutsu.IJutsuCallback {
		@Override
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			if (caster.field_70170_p.field_72995_K || !JutsuSealManager.arm(caster)) {
				return false;
			}
			ItemJutsu.setCurrentJutsuCooldown(stack, 1200L);
			return true;
		}
	}
}
