/*
 * Holds the ice dragon jutsu with its charged-cast callback and re-exports two shadow jutsus
 * defined in other classes. The ice dragon callback refuses casts charged below 0.25 and spawns an
 * ElementalDragonEntity with power capped at 4.0. Only after a successful spawn does it play a
 * sound and set the cooldown through the shared helpers.
 */
package com.dalnevo.jutsus.elemental;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.narutomod.item.ItemJutsu;

public final class AddonAdvancedJutsus {
    public static final ItemJutsu.JutsuEnum ICE_DRAGON = new ItemJutsu.JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.ICE_DRAGON),
            "jutsu.naruto_jutsu_addon.ice_dragon",
            'B',
            150.0D,
            new IceDragonCallback());

    public static final ItemJutsu.JutsuEnum SHADOW_POSSESSION_CLONE =
            ShadowPossessionCloneJutsu.SHADOW_POSSESSION_CLONE;

    public static final ItemJutsu.JutsuEnum SHADOW_STRANGLE = ShadowStrangleJutsu.SHADOW_STRANGLE;

    private AddonAdvancedJutsus() {
    }

    private static void setCooldown(ItemStack stack, long ticks) {
        // Halves the tick count, rounding up, with a floor of 1. For example, 600 gives 300, 1
        // gives 1 and 0 gives 1.
        ItemJutsu.setCurrentJutsuCooldown(stack, Math.max(1L, (ticks + 1L) / 2L));
    }

    private static void play(EntityLivingBase caster, String id, float volume, float pitch) {
        // The sound is resolved by registry name and played at the caster. Nothing plays if the
        // name is not registered.
        SoundEvent sound = SoundEvent.field_187505_a
                .func_82594_a(new ResourceLocation("narutomod", id));
        if (sound != null) {
            caster.field_70170_p.func_184148_a(null, caster.field_70165_t, caster.field_70163_u,
                    caster.field_70161_v, sound, SoundCategory.PLAYERS, volume, pitch);
        }
    }

    /** Charged jutsu that releases an ice dragon scaled by the charged power. */
    private static final class IceDragonCallback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            // Under-charged casts fail before anything is spawned or any cooldown is set.
            if (power < 0.25F)
                return false;
            // Power is capped at 4.0 before spawning, matching getMaxPower; the cooldown is set
            // only if the world accepts the entity.
            if (!caster.field_70170_p.func_72838_d(new ElementalDragonEntity(
                    caster, Math.min(power, 4.0F), 2, false)))
                return false;
            play(caster, "ice_shoot_small", 1.5F, 0.72F);
            setCooldown(stack, 600L);
            return true;
        }

        /**
         * Together with getMaxPower, defines the 0.25 to 4.0 power range that createJutsu checks.
         * The delay of 60.0 is returned as is.
         */
        public float getBasePower() {
            return 0.25F;
        }

        public float getPowerupDelay() {
            return 60.0F;
        }

        public float getMaxPower() {
            return 4.0F;
        }

        @Override
        public void onUsingTick(ItemStack stack, EntityLivingBase caster, float power) {
            // Only defers to the interface's default using-tick behaviour.
            ItemJutsu.IJutsuCallback.super.onUsingTick(stack, caster, power);
        }
    }
}
