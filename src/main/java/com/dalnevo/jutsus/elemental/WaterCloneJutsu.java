/*
 * Registers the Mizu Bunshin jutsu entry under the addon's planned index. Its callback spawns one
 * WaterCloneEntity beside the caster if water lies within reach. It refuses when the caster
 * already has a living clone. On success it plays the kagebunshin sound and sets a 300 cooldown on
 * the stack.
 */
package com.dalnevo.jutsus.elemental;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;

import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.narutomod.item.ItemJutsu;

public final class WaterCloneJutsu {
	public static final ItemJutsu.JutsuEnum MIZU_BUNSHIN = new ItemJutsu.JutsuEnum(
			AddonJutsuIndexPlan.index(AddonJutsuDefinition.MIZU_BUNSHIN),
			AddonJutsuDefinition.MIZU_BUNSHIN.translationKey(), 'B', 100.0D, new Callback());

	private WaterCloneJutsu() {
	}

	private static final class Callback implements ItemJutsu.IJutsuCallback {
		public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
			// Works only on the server and only with water nearby; returning false leaves the
			// cooldown untouched.
			if (caster.field_70170_p.field_72995_K || !this.hasNearbyWater(caster)) {
				return false;
			}
			// Allows one living clone per caster by scanning every loaded entity.
			for (Entity entity : caster.field_70170_p.field_72996_f) {
				if (entity instanceof WaterCloneEntity && entity.func_70089_S()
						&& ((WaterCloneEntity) entity).getSummoner() == caster) {
					return false;
				}
			}
			WaterCloneEntity clone = new WaterCloneEntity(caster);
			// The look vector is rotated a quarter turn (1.5707964 rad) about the vertical axis
			// and scaled, which puts the clone 0.8 blocks to one side of the caster.
			Vec3d side = caster.func_70040_Z().func_178785_b(1.5707964F).func_186678_a(0.8D);
			clone.func_70012_b(caster.field_70165_t + side.field_72450_a, caster.field_70163_u,
					caster.field_70161_v + side.field_72449_c, caster.field_70177_z, caster.field_70125_A);
			// If the spawn fails, no sound plays and no cooldown is set.
			if (!caster.field_70170_p.func_72838_d(clone))
				return false;
			SoundEvent mode = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod",
					"kagebunshin"));
			if (mode != null) {
				caster.field_70170_p.func_184148_a(null, caster.field_70165_t, caster.field_70163_u,
						caster.field_70161_v, mode, SoundCategory.PLAYERS, 1.0F, 0.9F);
			}
			ItemJutsu.setCurrentJutsuCooldown(stack, 300L);
			return true;
		}

		private boolean hasNearbyWater(EntityLivingBase caster) {
			BlockPos center = caster.func_180425_c();
			// Checks a box of ±4 horizontally and ±2 vertically, 9 × 5 × 9 = 405 positions, and
			// stops at the first water block.
			for (BlockPos.MutableBlockPos pos : BlockPos.func_177975_b(center.func_177982_a(-4, -2, -4),
					center.func_177982_a(4, 2, 4))) {
				if (caster.field_70170_p.func_180495_p(pos).func_185904_a() == Material.field_151586_h) {
					return true;
				}
			}
			return false;
		}
	}
}
