/*
 * Defines five addon jutsu entries, their cast callbacks, and Forge event handlers that keep their
 * effects in force. Each callback acts only on the server: it picks a target or ground point and
 * spawns entities, and only if that succeeds plays a sound and sets the cooldown; a false return
 * means none of these took place. register puts one instance on the event bus. Its handlers cancel
 * damage to entities held by a HeavenlyPrisonEntity, call enforceHoldAtWorldEnd on prison and
 * pillar entities at the end of each server world tick, and clear prison tracking when a server
 * world unloads. canAffect is the shared target filter for the look-at lookup and the pillar
 * search.
 */
package com.dalnevo.jutsus.elemental;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;
import com.dalnevo.jutsus.squad.SquadManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.Particles;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

public final class YangExpansionJutsus {
    private static final double DIRECT_TARGET_RANGE = 30.0D;
    private static final double JUDGMENT_CAST_RANGE = 24.0D;
    private static final double JUDGMENT_RADIUS = 12.0D;

    /**
     * Read and set only inside the synchronized register, so repeated calls never add a second
     * listener.
     */
    private static boolean registered;

    public static final ItemJutsu.JutsuEnum SHADOW_SPIKES = new ItemJutsu.JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.SHADOW_SPIKES),
            AddonJutsuDefinition.SHADOW_SPIKES.translationKey(),
            'B',
            180D,
            new ShadowSpikesCallback());

    public static final ItemJutsu.JutsuEnum ADAMANTINE_CHAINS_HEAVENLY_PRISON = new ItemJutsu.JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.ADAMANTINE_CHAINS_HEAVENLY_PRISON),
            AddonJutsuDefinition.ADAMANTINE_CHAINS_HEAVENLY_PRISON.translationKey(),
            'S',
            700D,
            new HeavenlyPrisonCallback());

    public static final ItemJutsu.JutsuEnum SHADOW_ARM = new ItemJutsu.JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.SHADOW_ARM),
            AddonJutsuDefinition.SHADOW_ARM.translationKey(),
            'A',
            450D,
            new ShadowArmCallback());

    public static final ItemJutsu.JutsuEnum SHADOW_CLONE_EXECUTION = new ItemJutsu.JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.SHADOW_CLONE_EXECUTION),
            AddonJutsuDefinition.SHADOW_CLONE_EXECUTION.translationKey(),
            'S',
            550D,
            new ShadowCloneExecutionCallback());

    public static final ItemJutsu.JutsuEnum ADAMANTINE_CHAINS_JUDGMENT_PILLARS = new ItemJutsu.JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.ADAMANTINE_CHAINS_JUDGMENT_PILLARS),
            AddonJutsuDefinition.ADAMANTINE_CHAINS_JUDGMENT_PILLARS.translationKey(),
            'S',
            1000D,
            new JudgmentPillarsCallback());

    private YangExpansionJutsus() {
    }

    public static synchronized void register() {
        if (!registered) {
            MinecraftForge.EVENT_BUS.register(new YangExpansionJutsus());
            registered = true;
        }
    }

    /**
     * Rejects null or identical entities and entities in different worlds, and requires both
     * func_70089_S checks and ItemJutsu.canTarget to pass. It also rejects SquadManager allies,
     * pairs where func_184191_r holds in either direction, and players for whom func_175149_v is
     * true.
     */
    public static boolean canAffect(EntityLivingBase caster, EntityLivingBase target) {
        return caster != null && target != null && caster != target && caster.field_70170_p == target.field_70170_p
                && caster.func_70089_S() && target.func_70089_S() && ItemJutsu.canTarget(target)
                && !SquadManager.areAllies(caster, target)
                && !caster.func_184191_r(target)
                && !target.func_184191_r(caster)
                && (!(target instanceof EntityPlayer) || !((EntityPlayer) target).func_175149_v());
    }

    /**
     * Cancelled at both the attack and the hurt stage at HIGHEST priority, so damage is stopped at
     * whichever stage it reaches.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void protectHeavenlyTargetFromAttack(LivingAttackEvent event) {
        if (shouldCancelHeavenlyDamage(event.getEntityLiving(), event.getSource())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void protectHeavenlyTargetFromHurt(LivingHurtEvent event) {
        if (shouldCancelHeavenlyDamage(event.getEntityLiving(), event.getSource())) {
            event.setCanceled(true);
        }
    }

    // Imprisoned targets take no damage except from falling out of the world
    private static boolean shouldCancelHeavenlyDamage(EntityLivingBase victim,
            DamageSource source) {
        // Client-side victims are never protected, and protection lasts only while
        // HeavenlyPrisonEntity.activeFor returns a prison for the victim.
        return victim != null && !victim.field_70170_p.field_72995_K && source != DamageSource.field_76380_i
                && HeavenlyPrisonEntity.activeFor(victim) != null;
    }

    @SubscribeEvent
    public void finishWorldTick(TickEvent.WorldTickEvent event) {
        // Acts only in the END phase and only on server worlds.
        if (event.phase != TickEvent.Phase.END || event.world.field_72995_K) {
            return;
        }
        // Scans every loaded entity in the world, so the cost grows with the entity count.
        for (Entity entity : event.world.field_72996_f) {
            if (entity instanceof HeavenlyPrisonEntity) {
                ((HeavenlyPrisonEntity) entity).enforceHoldAtWorldEnd();
            } else if (entity instanceof JudgmentPillarEntity) {
                ((JudgmentPillarEntity) entity).enforceHoldAtWorldEnd();
            }
        }
    }

    @SubscribeEvent
    public void clearTransientProtection(WorldEvent.Unload event) {
        // Only server worlds have prison state cleared.
        if (!event.getWorld().field_72995_K) {
            HeavenlyPrisonEntity.clearWorld(event.getWorld());
        }
    }

    private static EntityLivingBase lookedAtEnemy(EntityLivingBase caster) {
        // Returns null when the ray finds no living entity or the one it finds fails canAffect.
        RayTraceResult result = ProcedureUtils.objectEntityLookingAt(caster, DIRECT_TARGET_RANGE, 2.5D);
        if (result != null && result.field_72308_g instanceof EntityLivingBase) {
            EntityLivingBase target = (EntityLivingBase) result.field_72308_g;
            return canAffect(caster, target) ? target : null;
        }
        return null;
    }

    private static void cooldown(ItemStack stack, long seconds) {
        // Stored value is seconds times ten with a floor of 1: 30 gives 300, and 0 gives 1.
        ItemJutsu.setCurrentJutsuCooldown(stack, Math.max(1L, seconds * 10L));
    }

    private static void sound(World world, Vec3d position, String name, float volume,
            float pitch) {
        SoundEvent event = SoundEvent.field_187505_a
                .func_82594_a(new ResourceLocation("narutomod", name));
        // A name not found under the narutomod namespace plays nothing instead of failing.
        if (event != null) {
            world.func_184148_a(null, position.field_72450_a, position.field_72448_b, position.field_72449_c, event,
                    SoundCategory.PLAYERS, volume, pitch);
        }
    }

    private static final class ShadowSpikesCallback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            if (caster.field_70170_p.field_72995_K) {
                return false;
            }
            // Uses a fixed 14-block line and a scaled base damage of 27; power is not used.
            int spawned = ShadowSpikesEntity.spawnLine(caster, 14D,
                    AddonJutsuDamage.scale(27f));
            // Nothing spawned means no sound and no cooldown.
            if (spawned <= 0) {
                return false;
            }
            sound(caster.field_70170_p, caster.func_174791_d(), "hand_press", 1.0F, 0.72F);
            cooldown(stack, 30L);
            return true;
        }
    }

    private static final class HeavenlyPrisonCallback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            // A caster may own only one active prison, and a target may be held by only one
            // prison.
            if (caster.field_70170_p.field_72995_K || HeavenlyPrisonEntity.hasActiveForOwner(caster)) {
                return false;
            }
            EntityLivingBase target = lookedAtEnemy(caster);
            if (target == null || HeavenlyPrisonEntity.activeFor(target) != null) {
                return false;
            }
            HeavenlyPrisonEntity prison = new HeavenlyPrisonEntity(caster, target);
            // If the world refuses the entity, the cast fails with no sound or cooldown.
            if (!caster.field_70170_p.func_72838_d(prison)) {
                return false;
            }
            sound(caster.field_70170_p, target.func_174791_d(), "chains", 1.4F, 0.72F);
            cooldown(stack, 120L);
            return true;
        }
    }

    private static final class ShadowArmCallback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            // Only a root arm owned by this caster blocks a new cast.
            if (caster.field_70170_p.field_72995_K || hasActiveShadowArm(caster)) {
                return false;
            }
            EntityLivingBase target = lookedAtEnemy(caster);
            if (target == null) {
                return false;
            }
            if (!caster.field_70170_p.func_72838_d(new ShadowArmEntity(caster, target))) {
                return false;
            }
            sound(caster.field_70170_p, caster.func_174791_d(), "shadow_sfx", 1.10F, 0.68F);
            cooldown(stack, 120L);
            return true;
        }
    }

    private static boolean hasActiveShadowArm(EntityLivingBase caster) {
        for (Entity entity : caster.field_70170_p.field_72996_f) {
            if (entity instanceof ShadowArmEntity && entity.func_70089_S()
                    && ((ShadowArmEntity) entity).isRoot()
                    && ((ShadowArmEntity) entity).isOwnedBy(caster)) {
                return true;
            }
        }
        return false;
    }

    private static final class ShadowCloneExecutionCallback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            if (caster.field_70170_p.field_72995_K) {
                return false;
            }
            EntityLivingBase target = lookedAtEnemy(caster);
            if (target == null) {
                return false;
            }
            ShadowCloneExecutionEntity clone = new ShadowCloneExecutionEntity(caster, target);
            if (!caster.field_70170_p.func_72838_d(clone)) {
                return false;
            }
            sound(caster.field_70170_p, caster.func_174791_d(), "shadow_sfx", 1.0F, 0.50F);
            cooldown(stack, 90L);
            return true;
        }
    }

    private static final class JudgmentPillarsCallback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            if (caster.field_70170_p.field_72995_K) {
                return false;
            }
            Vec3d center = judgmentCenter(caster);
            if (center == null) {
                return false;
            }
            // Gathers candidates from a 24x11x24 box that reaches 4 below and 7 above the center,
            // then trims it to a sphere of radius 12.
            List<EntityLivingBase> targets = new ArrayList<>(caster.field_70170_p.func_72872_a(
                    EntityLivingBase.class,
                    new AxisAlignedBB(center.field_72450_a - JUDGMENT_RADIUS, center.field_72448_b - 4.0D, center.field_72449_c - JUDGMENT_RADIUS,
                            center.field_72450_a + JUDGMENT_RADIUS, center.field_72448_b + 7.0D, center.field_72449_c + JUDGMENT_RADIUS)));
            // Compares squared distances, 144 for radius 12, so no square root is taken.
            targets.removeIf(target -> !canAffect(caster, target)
                    || target.func_70092_e(center.field_72450_a, center.field_72448_b, center.field_72449_c) > JUDGMENT_RADIUS * JUDGMENT_RADIUS);
            // Sorting nearest-first means that when more than 12 enemies qualify, the 12 closest
            // receive pillars.
            targets.sort(Comparator.comparingDouble(
                    target -> target.func_70092_e(center.field_72450_a, center.field_72448_b, center.field_72449_c)));

            int spawned = 0;
            int targetLimit = Math.min(12, targets.size());
            for (int i = 0; i < targetLimit; i++) {
                if (caster.field_70170_p.func_72838_d(new JudgmentPillarEntity(caster, targets.get(i)))) {
                    spawned++;
                }
            }
            // Ring of decorative pillars, alternating between an inner and an outer radius
            for (int i = 0; i < 12; i++) {
                // Twelve positions 30 degrees apart; even indices sit at radius 5 and odd at 8.5,
                // so i=3 is at 90 degrees, about 8.5 blocks along +z.
                double angle = Math.PI * 2D * i / 12D;
                double radius = i % 2 == 0 ? 5.0D : 8.5D;
                Vec3d sample = center.func_72441_c(Math.cos(angle) * radius, 0.0D,
                        Math.sin(angle) * radius);
                // Ground is searched around the center's height, so a position with no surface in
                // that band is skipped.
                Vec3d ground = findGround(caster.field_70170_p, sample, center.field_72448_b);
                if (ground != null && caster.field_70170_p.func_72838_d(new JudgmentPillarEntity(caster, ground))) {
                    spawned++;
                }
            }
            // Fails only if neither a target pillar nor a ring pillar was spawned.
            if (spawned <= 0) {
                return false;
            }
            sound(caster.field_70170_p, center, "chains", 2.0F, 0.55F);
            sound(caster.field_70170_p, center, "groundshock", 1.3F, 0.75F);
            Particles.spawnParticle(caster.field_70170_p, Particles.Types.SMOKE, center.field_72450_a, center.field_72448_b + 0.15D, center.field_72449_c,
                    48, 4.5D, 0.25D, 4.5D, 0.0D, 0.08D, 0.0D,
                    new int[] { 0xD0202020, 20, 5, 240 });
            cooldown(stack, 180L);
            return true;
        }
    }

    /**
     * On a ray hit, ground is searched at the hit point. Otherwise it is searched at the point 12
     * blocks along the look vector from the caster's position. A null result makes the cast fail.
     */
    private static Vec3d judgmentCenter(EntityLivingBase caster) {
        RayTraceResult result = ProcedureUtils.raytraceBlocks(caster, JUDGMENT_CAST_RANGE);
        Vec3d sample = result != null && result.field_72307_f != null ? result.field_72307_f
                : caster.func_174791_d().func_178787_e(caster.func_70040_Z()
                        .func_186678_a(JUDGMENT_RADIUS));
        return findGround(caster.field_70170_p, sample, sample.field_72448_b);
    }

    // Scans the column from a few blocks above to a dozen below referenceY for a standable surface
    private static Vec3d findGround(World world, Vec3d sample, double referenceY) {
        int x = MathHelper.func_76128_c(sample.field_72450_a);
        int z = MathHelper.func_76128_c(sample.field_72449_c);
        BlockPos column = new BlockPos(x, MathHelper.func_76128_c(referenceY), z);
        // An unloaded column or one failing the func_175667_e check yields null with no block
        // reads.
        if (!world.func_175667_e(column)) {
            return null;
        }
        // The scan band is clamped to y 1..254; referenceY 64 scans from 70 down to 52.
        int top = Math.min(254, MathHelper.func_76128_c(referenceY) + 6);
        int bottom = Math.max(1, MathHelper.func_76128_c(referenceY) - 12);
        // Scanning from the top down means the highest qualifying block wins.
        for (int y = top; y >= bottom; y--) {
            BlockPos ground = new BlockPos(x, y, z);
            if (world.func_180495_p(ground).func_185896_q()
                    && !world.func_180495_p(ground.func_177984_a()).func_185917_h()) {
                // Keeps the sample's exact x and z and returns the y just above the solid block.
                return new Vec3d(sample.field_72450_a, y + 1.0D, sample.field_72449_c);
            }
        }
        return null;
    }
}
