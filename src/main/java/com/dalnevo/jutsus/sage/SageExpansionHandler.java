/*
 * Keeps timed sage states as deadlines in each living entity's getEntityData compound, compared
 * against the world's func_82737_E value. The package methods oil, shelter, armShedding and
 * beginPredator write these deadlines. The event handlers, which act only on the server and only
 * with full content enabled, read them: they cancel attacks involving a sheltered entity, boost
 * one qualifying hit on an oiled target, turn one lethal hit into a retreat, and end expired
 * predator state through endPredator.
 */
package com.dalnevo.jutsus.sage;

import com.dalnevo.jutsus.compat.NarutoModRuntime;

import java.util.ArrayList;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.MobEffects;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.narutomod.procedure.ProcedureOnLivingUpdate;

@Mod.EventBusSubscriber(modid = "naruto_jutsu_addon")
public final class SageExpansionHandler {

    /**
     * The *_UNTIL keys hold long deadlines in func_82737_E units, and PREDATOR_WAS_INVISIBLE holds
     * a boolean.
     */
    private static final String OILED_UNTIL = "naruto_jutsu_addon:oiled_until";
    private static final String SHEDDING_UNTIL = "naruto_jutsu_addon:sage_shedding_until";
    private static final String PREDATOR_UNTIL = "naruto_jutsu_addon:predator_until";
    private static final String PREDATOR_WAS_INVISIBLE =
            "naruto_jutsu_addon:predator_was_invisible";
    private static final String SHELTERED_UNTIL =
            "naruto_jutsu_addon:toad_stomach_until";

    private SageExpansionHandler() {
    }

    /**
     * Never shortens a longer existing deadline, and ticks below 1 are clamped to 1. For example,
     * oil(target, 0) at time 1000 stores 1001 unless a later deadline is already stored.
     */
    static void oil(EntityLivingBase target, int ticks) {
        long until = target.field_70170_p.func_82737_E() + Math.max(1, ticks);
        NBTTagCompound data = target.getEntityData();
        data.func_74772_a(OILED_UNTIL, Math.max(data.func_74763_f(OILED_UNTIL), until));
    }

    /**
     * Unlike oil, this overwrites any earlier deadline, so a shorter call cuts an active shelter
     * short.
     */
    static void shelter(EntityLivingBase caster, int ticks) {
        caster.getEntityData().func_74772_a(
                SHELTERED_UNTIL, caster.field_70170_p.func_82737_E() + Math.max(1, ticks));
    }

    /**
     * Holds while the deadline is strictly greater than now: with deadline 1001 it is active at
     * 1000 and over at 1001.
     */
    public static boolean isSheltered(EntityLivingBase living) {
        return living != null
                && living.field_70170_p != null
                && living.getEntityData().func_74763_f(SHELTERED_UNTIL)
                > living.field_70170_p.func_82737_E();
    }

    /**
     * Runs at HIGHEST priority so the cancel comes before other attack listeners. If func_76346_g
     * gives null or a non-living entity, only the victim check applies.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void guardStomach(LivingAttackEvent event) {
        if (!NarutoModRuntime.isFullContentEnabled()) {
            return;
        }
        EntityLivingBase victim = event.getEntityLiving();
        if (victim == null || victim.field_70170_p.field_72995_K) {
            return;
        }
        if (isSheltered(victim)) {
            event.setCanceled(true);
            return;
        }
        Entity attacker = event.getSource().func_76346_g();
        if (attacker instanceof EntityLivingBase && isSheltered((EntityLivingBase) attacker)) {
            event.setCanceled(true);
        }
    }

    static void armShedding(EntityLivingBase caster, int ticks) {
        caster.getEntityData().func_74772_a(
                SHEDDING_UNTIL, caster.field_70170_p.func_82737_E() + Math.max(1, ticks));
    }

    /**
     * A second call before endPredator replaces the saved flag with this call's value.
     */
    static void beginPredator(EntityLivingBase caster, int ticks, boolean wasInvisible) {
        NBTTagCompound data = caster.getEntityData();
        data.func_74772_a(PREDATOR_UNTIL, caster.field_70170_p.func_82737_E() + Math.max(1, ticks));
        data.func_74757_a(PREDATOR_WAS_INVISIBLE, wasInvisible);
    }

    /**
     * The saved flag wins over fallbackInvisible whenever the key exists. Removing both keys at
     * the end stops cleanPredatorState from calling this again.
     */
    static void endPredator(EntityLivingBase caster, boolean fallbackInvisible) {
        if (caster == null) {
            return;
        }
        NBTTagCompound data = caster.getEntityData();
        boolean restoreInvisible = data.func_74764_b(PREDATOR_WAS_INVISIBLE)
                ? data.func_74767_n(PREDATOR_WAS_INVISIBLE)
                : fallbackInvisible;
        ProcedureOnLivingUpdate.setUntargetable(caster, 0);
        caster.func_82142_c(restoreInvisible);
        caster.field_70145_X = false;
        caster.field_70143_R = 0.0F;
        data.func_82580_o(PREDATOR_UNTIL);
        data.func_82580_o(PREDATOR_WAS_INVISIBLE);
    }

    @SubscribeEvent
    public static void cleanPredatorState(LivingEvent.LivingUpdateEvent event) {
        if (!NarutoModRuntime.isFullContentEnabled()) {
            return;
        }
        EntityLivingBase living = event.getEntityLiving();
        if (living == null || living.field_70170_p.field_72995_K) {
            return;
        }
        NBTTagCompound data = living.getEntityData();
        // The state ends on the first update where the deadline is strictly below now, so a
        // deadline of 1001 ends at 1002.
        if (data.func_74764_b(PREDATOR_UNTIL)
                && data.func_74763_f(PREDATOR_UNTIL) < living.field_70170_p.func_82737_E()) {
            endPredator(living, false);
        }
    }

    /**
     * LOW priority means the multiplier applies after earlier listeners have adjusted the amount:
     * 8 becomes 10.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void igniteOil(LivingHurtEvent event) {
        if (!NarutoModRuntime.isFullContentEnabled()) {
            return;
        }
        EntityLivingBase target = event.getEntityLiving();
        DamageSource source = event.getSource();
        if (target == null || target.field_70170_p.field_72995_K || source == null || !source.func_76347_k()) {
            return;
        }
        NBTTagCompound data = target.getEntityData();
        // Oil is spent either on expiry or after a single boosted hit, so each oil call boosts at
        // most one hit.
        if (data.func_74763_f(OILED_UNTIL) <= target.field_70170_p.func_82737_E()) {
            data.func_82580_o(OILED_UNTIL);
            return;
        }
        event.setAmount(event.getAmount() * 1.25F);
        target.func_70015_d(6);
        data.func_82580_o(OILED_UNTIL);
    }

    /**
     * Only hits of at least current health qualify: 10 against 10 health triggers, 9.5 does not.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void shedLethalDamage(LivingDamageEvent event) {
        if (!NarutoModRuntime.isFullContentEnabled()) {
            return;
        }
        EntityLivingBase living = event.getEntityLiving();
        if (living == null || living.field_70170_p.field_72995_K
                || event.getAmount() < living.func_110143_aJ()) {
            return;
        }
        NBTTagCompound data = living.getEntityData();
        long now = living.field_70170_p.func_82737_E();
        if (data.func_74763_f(SHEDDING_UNTIL) <= now) {
            data.func_82580_o(SHEDDING_UNTIL);
            return;
        }
        data.func_82580_o(SHEDDING_UNTIL);
        event.setAmount(0.0F);
        // Health becomes 40% of func_110138_aP with a floor of 1, so 20 gives 8 and 2 gives 1
        // rather than 0.8.
        living.func_70606_j(Math.max(1.0F, living.func_110138_aP() * 0.4F));
        living.func_70066_B();
        // The loop runs over a copy so that removals made by func_184589_d never touch the
        // collection being iterated.
        for (PotionEffect effect : new ArrayList<>(living.func_70651_bq())) {
            if (effect.func_188419_a().func_76398_f()) {
                living.func_184589_d(effect.func_188419_a());
            }
        }
        living.func_70690_d(new PotionEffect(MobEffects.field_76429_m, 60, 4, false, true));
        // Step back behind the caster's facing direction
        Vec3d look = living.func_70040_Z();
        // Only the horizontal look components are used. A look of (0,0,1) from (0,64,0) lands at
        // (0,64.45,-2.2).
        double x = living.field_70165_t - look.field_72450_a * 2.2;
        double y = living.field_70163_u + 0.45;
        double z = living.field_70161_v - look.field_72449_c * 2.2;
        if (living instanceof EntityPlayerMP) {
            ((EntityPlayerMP) living).field_71135_a.func_147364_a(
                    x, y, z, living.field_70177_z, living.field_70125_A);
        } else {
            living.func_70107_b(x, y, z);
        }
        living.field_70181_x = 0.22;
        living.field_70143_R = 0.0F;
        living.field_70133_I = true;
        living.field_70170_p.func_72838_d(SageTechniqueEntity.shedding(living));
    }
}
