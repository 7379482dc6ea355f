/*
 * Defines two jutsu entries. Each entry carries a callback that checks the cast and hands the
 * ongoing work to InsectJutsuHandler. The prison aims at the entity the caster is looking at,
 * clamps the power to 1–4 and sets a 600-tick cooldown. Tracking works only for players and sets a
 * 1200-tick cooldown. Both play the bug sound, and set their cooldown, only when the handler
 * accepts the start, so a refused cast costs no cooldown.
 */
package com.dalnevo.jutsus.elemental;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.RayTraceResult;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

public final class InsectJutsus {
    public static final ItemJutsu.JutsuEnum INSECT_PRISON = new ItemJutsu.JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.INSECT_PRISON),
            AddonJutsuDefinition.INSECT_PRISON.translationKey(), 'A', 400.0D,
            new InsectPrisonCallback());
    public static final ItemJutsu.JutsuEnum TRACKING_INSECTS = new ItemJutsu.JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.TRACKING_INSECTS),
            AddonJutsuDefinition.TRACKING_INSECTS.translationKey(), 'B', 250.0D,
            new TrackingInsectsCallback());

    private InsectJutsus() {
    }

    private static void playBugs(EntityLivingBase caster, float volume, float pitch) {
        // Looks up the sound by name in the registry. When it is not registered, no sound plays
        // and nothing else changes.
        SoundEvent sound = SoundEvent.field_187505_a
                .func_82594_a(new ResourceLocation("narutomod", "bugs"));
        if (sound != null) {
            caster.field_70170_p.func_184148_a(null, caster.field_70165_t, caster.field_70163_u, caster.field_70161_v,
                    sound, SoundCategory.PLAYERS, volume, pitch);
        }
    }

    private static final class InsectPrisonCallback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            // Looks for an entity along the caster's view within 30 blocks. A miss, or a hit on
            // something that is not a living entity, fails the cast.
            RayTraceResult trace = ProcedureUtils.objectEntityLookingAt(caster, 30.0D, 3.0D, true);
            if (trace == null || !(trace.field_72308_g instanceof EntityLivingBase)) {
                return false;
            }
            EntityLivingBase target = (EntityLivingBase) trace.field_72308_g;
            // The cheap checks run first, and startPrison runs last. startPrison is the only step
            // that records state, so a cast that fails an earlier check leaves nothing behind.
            if (target == caster || !ItemJutsu.canTarget(target) || caster.func_184191_r(target)
                    || !InsectJutsuHandler.startPrison(caster, target, Math.max(1.0F, Math.min(4.0F, power)))) {
                return false;
            }
            playBugs(caster, 0.9F, 0.85F);
            // Reached only on success, so a failed target or a target already held costs no
            // cooldown.
            ItemJutsu.setCurrentJutsuCooldown(stack, 600L);
            return true;
        }

        public float getBasePower() {
            return 1.0F;
        }

        public float getPowerupDelay() {
            return 50.0F;
        }

        public float getMaxPower() {
            // Matches the upper bound of the clamp in createJutsu, so a fully charged cast is not
            // cut down further.
            return 4.0F;
        }
    }

    private static final class TrackingInsectsCallback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            // The handler stores tracking casters as players, so any other caster is refused here.
            if (!(caster instanceof EntityPlayer) || !InsectJutsuHandler.startTracking((EntityPlayer) caster)) {
                return false;
            }
            playBugs(caster, 0.7F, 1.15F);
            ItemJutsu.setCurrentJutsuCooldown(stack, 1200L);
            return true;
        }
    }
}
