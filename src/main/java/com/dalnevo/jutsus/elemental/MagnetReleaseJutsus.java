/*
 * Two sand jutsus as static JutsuEnum entries, each backed by a callback that does nothing and
 * returns false on the client. Sand Shuriken throws five SandShurikenEntity projectiles in a
 * sideways spread toward an optional target, and Sand Clone spawns a SandCloneEntity beside the
 * user. Both take their colour from the sand type stored on the stack, play a narutomod sound
 * through the shared sound helper and set the cooldown through the halving helper, in each case
 * only after the spawn step.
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
import net.narutomod.item.ItemJiton;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

public final class MagnetReleaseJutsus {
    private static final long SAND_SHURIKEN_COOLDOWN = 200L;
    private static final long SAND_CLONE_COOLDOWN = 900L;

    public static final ItemJutsu.JutsuEnum SAND_SHURIKEN = new ItemJutsu.JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.SAND_SHURIKEN),
            "jutsu.naruto_jutsu_addon.sand_shuriken", 'B', 60D, new SandShuriken());

    public static final ItemJutsu.JutsuEnum SAND_CLONE = new ItemJutsu.JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.SAND_CLONE),
            "jutsu.naruto_jutsu_addon.sand_clone", 'A', 120D, new SandClone());

    private MagnetReleaseJutsus() {
    }

    // Halves the tick count, rounding up, with a minimum of 1.
    private static void cooldown(ItemStack stack, long ticks) {
        // For example, 200 becomes 100 and 900 becomes 450, while 0 becomes 1 through the floor.
        ItemJutsu.setCurrentJutsuCooldown(stack, Math.max(1L, (ticks + 1L) / 2L));
    }

    private static void sound(EntityLivingBase entity, String name, float volume, float pitch) {
        // A name missing from the sound registry looks up as null, and then no sound is played.
        SoundEvent sound = SoundEvent.field_187505_a
                .func_82594_a(new ResourceLocation("narutomod", name));
        if (sound != null) {
            entity.field_70170_p.func_184148_a(null, entity.field_70165_t, entity.field_70163_u, entity.field_70161_v,
                    sound, SoundCategory.PLAYERS, volume, pitch);
        }
    }

    private static final class SandShuriken implements ItemJutsu.IJutsuCallback {
        public boolean createJutsu(ItemStack stack, EntityLivingBase entity, float power) {
            if (entity.field_70170_p.field_72995_K) {
                return false;
            }
            RayTraceResult ray = ProcedureUtils.objectEntityLookingAt(entity, 50D, 4D, true);
            // The target is null when the ray hits nothing, hits something that is not living, or
            // hits something ItemJutsu cannot target; the shurikens are thrown either way.
            EntityLivingBase target = ray != null && ray.field_72308_g instanceof EntityLivingBase
                    && ItemJutsu.canTarget(ray.field_72308_g) ? (EntityLivingBase) ray.field_72308_g : null;
            Vec3d look = entity.func_70040_Z();
            ItemJiton.Type sandType = ItemJiton.getSandType(stack);
            for (int i = 0; i < 5; i++) {
                // Spreads the five shurikens across side offsets of -0.56, -0.28, 0, 0.28 and 0.56
                // for i from 0 to 4.
                double side = (i - 2) * 0.28D;
                SandShurikenEntity shuriken = new SandShurikenEntity(entity, target, look, side, sandType.getColor(), power);
                entity.field_70170_p.func_72838_d(shuriken);
            }
            sound(entity, "bullet_impact", 0.45F, 0.55F);
            // The cooldown is set even if some of the spawns were refused.
            cooldown(stack, SAND_SHURIKEN_COOLDOWN);
            return true;
        }

        /**
         * Power values the jutsu system reads for this jutsu: base 0.5, delay 18 and maximum 3;
         * the charged value arrives as power in createJutsu.
         */
        public float getBasePower() {
            return 0.5F;
        }

        public float getPowerupDelay() {
            return 18F;
        }

        public float getMaxPower() {
            return 3F;
        }
    }

    private static final class SandClone implements ItemJutsu.IJutsuCallback {
        public boolean createJutsu(ItemStack stack, EntityLivingBase entity, float power) {
            if (entity.field_70170_p.field_72995_K) {
                return false;
            }
            SandCloneEntity clone = new SandCloneEntity(entity, ItemJiton.getSandType(stack).getColor());
            // The look vector is turned a quarter turn in yaw and scaled by 0.75; for example, a
            // look of (0,0,1) gives an offset of (0.75,0,0). The look's vertical part is dropped,
            // so a steep look places the clone closer.
            Vec3d side = entity.func_70040_Z().func_178785_b((float) (Math.PI / 2D)).func_186678_a(0.75D);
            // The clone is placed at the user's height and copies the user's yaw and pitch.
            clone.func_70012_b(entity.field_70165_t + side.field_72450_a, entity.field_70163_u,
                    entity.field_70161_v + side.field_72449_c, entity.field_70177_z, entity.field_70125_A);
            // If the world refuses the spawn, no sound plays, no cooldown is set and the jutsu
            // reports failure.
            if (!entity.field_70170_p.func_72838_d(clone)) {
                return false;
            }
            sound(entity, "kagebunshin", 0.9F, 0.85F);
            cooldown(stack, SAND_CLONE_COOLDOWN);
            return true;
        }
    }
}
