/*
 * Defines the trap jutsu and its cast callback. On the server, a cast is refused if the caster
 * already owns a living trap. Otherwise it ray-traces up to 24 blocks for the top face of a block
 * and spawns an AdamantineTrapEntity just above the hit point. Only a successful spawn plays the
 * placement sound and starts the cooldown; every refusal returns false with no side effects.
 */
package com.dalnevo.jutsus.elemental;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.RayTraceResult;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

/**
 * Places a Yoton trap on the ground that binds the first valid target coming near it.
 */
public final class AdamantineTrapJutsu {
    private static final int COOLDOWN_TICKS = 300;

    /**
     * Combines the index from the addon index plan and the definition's translation key with the
     * callback. 'A' and 140.0 are passed to ItemJutsu.JutsuEnum as given.
     */
    public static final ItemJutsu.JutsuEnum ADAMANTINE_TRAP = new ItemJutsu.JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.ADAMANTINE_TRAP),
            AddonJutsuDefinition.ADAMANTINE_TRAP.translationKey(),
            'A',
            140.0D,
            new Callback());

    private AdamantineTrapJutsu() {
    }

    private static final class Callback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            if (caster.field_70170_p.field_72995_K)
                return false;

            // One owned trap at a time.
            for (Entity entity : caster.field_70170_p.field_72996_f) {
                // Scans every loaded entity; isOwner matches by UUID, so a trap placed before a
                // reload still blocks a new one.
                if (entity instanceof AdamantineTrapEntity && entity.func_70089_S()
                        && ((AdamantineTrapEntity) entity).isOwner(caster))
                    return false;
            }

            RayTraceResult trace = ProcedureUtils.raytraceBlocks(caster, 24.0D);
            // Only a hit on the upward face of a block counts, so misses, entity hits, walls and
            // ceilings refuse the cast.
            if (trace == null || trace.field_72313_a != RayTraceResult.Type.BLOCK
                    || trace.field_178784_b != EnumFacing.UP || trace.field_72307_f == null)
                return false;

            // The 0.015 lift places the trap just above the block surface.
            AdamantineTrapEntity trap = new AdamantineTrapEntity(
                    caster, trace.field_72307_f.field_72450_a,
                    trace.field_72307_f.field_72448_b + 0.015D,
                    trace.field_72307_f.field_72449_c);
            if (!caster.field_70170_p.func_72838_d(trap))
                return false;

            SoundEvent placement = SoundEvent.field_187505_a
                    .func_82594_a(new ResourceLocation("narutomod", "hand_press"));
            if (placement != null) {
                caster.field_70170_p.func_184148_a(null, trap.field_70165_t, trap.field_70163_u,
                        trap.field_70161_v, placement, SoundCategory.PLAYERS, 0.8F, 0.9F);
            }
            // Passes 150, half of COOLDOWN_TICKS, the same halving that setCooldown in
            // AddonAdvancedJutsus applies.
            ItemJutsu.setCurrentJutsuCooldown(stack, COOLDOWN_TICKS / 2L);
            return true;
        }
    }
}
