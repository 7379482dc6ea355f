/*
 * Registers a jutsu entry whose callback spawns one ShadowPossessionCloneEntity beside the caster.
 * The callback refuses when the caster already has a living clone in the world. Otherwise it
 * places the new clone 0.8 to a random side of the caster's look direction. Only after a
 * successful spawn does it play a sound and set a cooldown of 1800 on the stack, so a false return
 * leaves the stack untouched.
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
import net.minecraft.util.math.Vec3d;
import net.narutomod.item.ItemJutsu;

public final class ShadowPossessionCloneJutsu {
    public static final ItemJutsu.JutsuEnum SHADOW_POSSESSION_CLONE =
            new ItemJutsu.JutsuEnum(AddonJutsuIndexPlan.index(AddonJutsuDefinition.SHADOW_POSSESSION_CLONE),
                    "jutsu.naruto_jutsu_addon.shadow_possession_clone", 'B', 300.0D, new Callback());

    private ShadowPossessionCloneJutsu() {
    }

    private static final class Callback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            // Only one living clone per caster
            for (Entity entity : caster.field_70170_p.field_72996_f) {
                if (entity instanceof ShadowPossessionCloneEntity && entity.func_70089_S()
                        && ((ShadowPossessionCloneEntity) entity).getSummoner() == caster) {
                    return false;
                }
            }

            ShadowPossessionCloneEntity clone = new ShadowPossessionCloneEntity(caster);
            // A random boolean picks left or right with equal odds each cast.
            double side = caster.func_70681_au().nextBoolean() ? 0.8D : -0.8D;
            // Swapping the look vector's x and z and negating one gives a horizontal
            // perpendicular. For a caster looking along (1,0,0) this is (0,0,1), so the clone
            // lands at z ±0.8 from the caster. Looking straight up or down normalizes to a zero
            // vector, and the clone then spawns on the caster's x and z.
            Vec3d across = new Vec3d(-caster.func_70040_Z().field_72449_c, 0.0D, caster.func_70040_Z().field_72450_a).func_72432_b();
            clone.func_70012_b(caster.field_70165_t + across.field_72450_a * side, caster.field_70163_u + 0.05D,
                    caster.field_70161_v + across.field_72449_c * side, caster.field_70177_z, caster.field_70125_A);
            // A rejected spawn returns before the sound and cooldown, so a failed cast costs
            // nothing.
            if (!caster.field_70170_p.func_72838_d(clone)) {
                return false;
            }

            @SuppressWarnings("deprecation")
            SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", "kagebunshin"));
            if (sound != null) {
                caster.field_70170_p.func_184148_a(null, caster.field_70165_t, caster.field_70163_u, caster.field_70161_v, sound, SoundCategory.PLAYERS, 1.0F, 0.72F);
            }
            // The cooldown is written only on this success path, after the clone is already in the
            // world.
            ItemJutsu.setCurrentJutsuCooldown(stack, 1800);
            return true;
        }
    }
}
