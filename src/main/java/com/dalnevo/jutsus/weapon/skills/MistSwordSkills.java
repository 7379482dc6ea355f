/*
 * Runs the lifetimes of the Kiba, Samehada and Hiramekarei sword skills for each player. Cast
 * methods check the caster, apply instant effects, and store at most one pending cast per skill
 * kind in static maps keyed by player UUID. tickPlayer advances every stored cast once per call
 * and drops it when it finishes, when the owner's world changes or when the owner fails
 * func_70089_S. The two charged skills rely on a fixed call order from outside: start, then tick
 * with a rising charge count, then stop or cancel. A Forge event handler reads the Lightning Fangs
 * map to scale Raiton jutsu damage.
 */
package com.dalnevo.jutsus.weapon.skills;

import com.dalnevo.jutsus.squad.SquadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.narutomod.Chakra;
import net.narutomod.Particles;
import net.narutomod.entity.EntityLightningArc;
import net.narutomod.entity.EntitySpecialEffect;
import net.narutomod.entity.EntitySweep;
import net.narutomod.item.ItemJutsu;
import net.narutomod.potion.PotionParalysis;
import net.narutomod.procedure.ProcedureRenderView;
import net.narutomod.procedure.ProcedureSync;

/**
 * Server-side effects for the Kiba, Samehada and Hiramekarei sword skills.
 */
public final class MistSwordSkills {
    /**
     * NBT keys whose presence makes cleanupLegacySamehadaFusion strip the four fusion attribute
     * modifiers and then delete these keys.
     */
    private static final String LEGACY_SAMEHADA_FUSION_VISUAL = "NarutoJutsuAddonSamehadaFusion";
    private static final String LEGACY_SAMEHADA_FUSION_END = "NarutoJutsuAddonSamehadaFusionEnd";

    /**
     * Damage type names handed to EntityDamageSource, one for each damaging skill.
     */
    private static final String LIGHTNING_FANGS_DAMAGE = "naruto_jutsu_addon.kiba_lightning_fangs";
    private static final String LIGHTNING_DRAGON_DAMAGE = "naruto_jutsu_addon.kiba_lightning_dragon";
    private static final String THUNDER_GATE_DAMAGE = "naruto_jutsu_addon.kiba_thunder_gate";
    private static final String CHAKRA_SLICER_DAMAGE =
            "naruto_jutsu_addon.samehada_chakra_slicer";
    private static final String BONE_MUTILATION_DAMAGE =
            "naruto_jutsu_addon.hiramekarei_bone_mutilation";
    private static final String HIRAMEKAREI_HAMMER_DAMAGE =
            "naruto_jutsu_addon.hiramekarei_hammer";
    /**
     * Packed ARGB colours passed to arcs, particles, sweeps and special effects; they only affect
     * visuals.
     */
    private static final int LIGHTNING_COLOR = -1067403009;
    private static final int DEEP_LIGHTNING_COLOR = -802131713;
    private static final int LIGHTNING_CORE_COLOR = -254216961;
    private static final int SAMEHADA_COLOR = 1888275434;
    private static final int SAMEHADA_CORE_COLOR = -793122561;
    private static final int BLOOD_MIST_COLOR = -1872099560;
    private static final int HIRAMEKAREI_COLOR = -1608488239;
    private static final int HIRAMEKAREI_CORE_COLOR = -798305793;
    /**
     * Added to SwordSkillSystem.now to get the end of the Raiton buff, so it is measured in that
     * method's units.
     */
    private static final long FANGS_BUFF_DURATION = 200L;
    /**
     * Number of gate ticks before the strike; spawnGateCharge also divides by it to compute
     * wind-up progress.
     */
    private static final int GATE_WINDUP = 30;
    /**
     * Mist life in tickPlayer calls; with a drain pulse every tenth call this gives 20 pulses.
     */
    private static final int MIST_DURATION = 200;
    /**
     * Horizontal radius of the mist drain and of its particle spread; applyRedMistView also
     * measures viewer distance from it.
     */
    private static final double MIST_RADIUS = 12.0D;
    /**
     * Distance beyond MIST_RADIUS within which players still receive the red view tint.
     */
    private static final double MIST_FALLOFF = 10.0D;
    /**
     * Colour components of the view tint sent by applyRedMistView.
     */
    private static final float MIST_RED = 0.34F;
    private static final float MIST_GREEN = 0.018F;
    private static final float MIST_BLUE = 0.032F;

    /**
     * Fixed identifiers used only to find and remove the legacy fusion attribute modifiers.
     */
    private static final UUID FUSION_ATTACK_UUID =
            UUID.fromString("0b5d3ba2-8bba-4d67-9f3f-bd8b9d83b3a1");
    private static final UUID FUSION_ARMOR_UUID =
            UUID.fromString("26ecbd61-0bb7-40ac-90c1-8de0fc4d2c4b");
    private static final UUID FUSION_TOUGHNESS_UUID =
            UUID.fromString("b95d2f56-c338-444e-bdb4-b2f5b0e26f0f");
    private static final UUID FUSION_SPEED_UUID =
            UUID.fromString("e5bf8b18-96e0-4389-8a1d-d46c8aab38c7");

    /**
     * The single object registered on the Forge event bus, so that the instance method
     * amplifyRaitonWhileFangsAreActive receives LivingHurtEvent.
     */
    private static final MistSwordSkills INSTANCE = new MistSwordSkills();
    /**
     * Per-player state shared by every player, keyed by UUID, so each player holds at most one
     * cast of each kind. The two CHARGE maps store the last accepted charge count, and the others
     * store casts in flight.
     */
    private static final Map<UUID, Long> FANGS_BUFFS = new HashMap<>();
    private static final Map<UUID, DragonCast> DRAGONS = new HashMap<>();
    private static final Map<UUID, GateCast> GATES = new HashMap<>();
    private static final Map<UUID, MistCast> MISTS = new HashMap<>();
    private static final Map<UUID, Integer> CHAKRA_SLICER_CHARGE = new HashMap<>();
    private static final Map<UUID, SlicerCast> CHAKRA_SLICERS = new HashMap<>();
    private static final Map<UUID, Integer> BONE_MUTILATION_CHARGE = new HashMap<>();
    private static final Map<UUID, BoneVolley> BONE_VOLLEYS = new HashMap<>();
    /**
     * Guards registerEvents so that the handler is put on the bus once.
     */
    private static boolean registered;

    private MistSwordSkills() {
    }

    /**
     * Synchronized so that two concurrent first calls cannot both register INSTANCE, which would
     * double the Raiton amplification.
     */
    public static synchronized void registerEvents() {
        if (!registered) {
            MinecraftForge.EVENT_BUS.register(INSTANCE);
            registered = true;
        }
    }

    /**
     * Advances all of one player's stored casts by one step. Nothing happens when the world flag
     * field_72995_K is set. Each age counter counts these calls. Charging state is not advanced
     * here; tickChakraSlicer and tickBoneMutilation do that.
     */
    public static void tickPlayer(final EntityPlayer player) {
        if (player == null || player.field_70170_p.field_72995_K) return;
        UUID id = player.func_110124_au();
        long now = SwordSkillSystem.now(player);
        // Runs on every call, but it only does work when one of the legacy NBT keys is present.
        cleanupLegacySamehadaFusion(player);

        Long fangEnd = FANGS_BUFFS.get(id);
        // The buff entry is removed once its end time has passed or the player fails func_70089_S.
        // amplifyRaitonWhileFangsAreActive checks the end time itself, so an expired entry that is
        // still in the map has no effect.
        if (fangEnd != null && (now >= fangEnd || !player.func_70089_S())) {
            FANGS_BUFFS.remove(id);
        }
        // Each tick method returns at once on null, so players without that cast pay only a map
        // lookup.
        tickDragon(player, DRAGONS.get(id));
        tickGate(player, GATES.get(id));
        tickMist(player, MISTS.get(id));
        tickSlicer(player, CHAKRA_SLICERS.get(id));
        tickBoneVolley(player, BONE_VOLLEYS.get(id));
    }

    /**
     * Drops every kind of state for the player, including charges in progress and casts in flight.
     * It does this without any visual or dissipation effect.
     */
    public static void clearPlayer(final EntityPlayer player) {
        if (player == null) return;
        java.util.UUID id = player.func_110124_au();
        FANGS_BUFFS.remove(id);
        DRAGONS.remove(id);
        GATES.remove(id);
        MISTS.remove(id);
        CHAKRA_SLICER_CHARGE.remove(id);
        CHAKRA_SLICERS.remove(id);
        BONE_MUTILATION_CHARGE.remove(id);
        BONE_VOLLEYS.remove(id);
        // Legacy cleanup writes and syncs NBT, so it only runs when field_72995_K is false.
        if (!player.field_70170_p.field_72995_K) cleanupLegacySamehadaFusion(player);
    }

    /**
     * True when any of the eight maps holds the player's UUID, including a charge started with
     * count 0.
     */
    public static boolean hasActiveState(final EntityPlayer player) {
        if (player == null) return false;
        java.util.UUID id = player.func_110124_au();
        return FANGS_BUFFS.containsKey(id) || DRAGONS.containsKey(id)
                || GATES.containsKey(id) || MISTS.containsKey(id)
                || CHAKRA_SLICER_CHARGE.containsKey(id) || CHAKRA_SLICERS.containsKey(id)
                || BONE_MUTILATION_CHARGE.containsKey(id) || BONE_VOLLEYS.containsKey(id);
    }

    /** Kiba: Lightning Fangs. Sneaking strikes foes around the caster and
     *  boosts Raiton jutsu damage by 30% for a while; otherwise lightning
     *  falls on the aimed point. */
    public static boolean castLightningFangs(final EntityPlayer player) {
        // Both branches spawn arcs from two fang points 0.48 to each side of a chest point at 68%
        // of the player's height. The side direction is horizontal and perpendicular to the look.
        if (!canCast(player)) return false;
        Vec3d chest = player.func_174791_d().func_72441_c(0.0D, player.field_70131_O * 0.68D, 0.0D);
        Vec3d look = horizontalLook(player);
        Vec3d side = perpendicular(look);
        Vec3d leftFang = chest.func_178787_e(side.func_186678_a(-0.48D));
        Vec3d rightFang = chest.func_178787_e(side.func_186678_a(0.48D));

        // Sneaking chooses the self-centred variant: arcs rise 12 blocks, nearby foes are hit, and
        // the Raiton buff is armed.
        if (player.func_70093_af()) {
            Vec3d air = chest.func_72441_c(0.0D, 12.0D, 0.0D);
            spawnArc(player.field_70170_p, leftFang,
                    air.func_178787_e(side.func_186678_a(-1.10D)), 9, 0.065F);
            spawnArc(player.field_70170_p, rightFang,
                    air.func_178787_e(side.func_186678_a(1.10D)), 9, 0.065F);
            // The buff is armed even when no target is around to be hit.
            FANGS_BUFFS.put(player.func_110124_au(), SwordSkillSystem.now(player) + FANGS_BUFF_DURATION);
            // Up to 24 of the nearest valid targets are taken, within 5 blocks horizontally and 4
            // vertically of the chest point.
            for (EntityLivingBase target : targetsAround(player, chest, 5.0D, 4.0D, 24)) {
                Vec3d eye = center(target);
                // damage() triples the amount, so each target takes 105. Paralysis and an arc
                // follow only when the hit lands.
                if (damage(player, target, 35.0F, LIGHTNING_FANGS_DAMAGE, false)) {
                    target.func_70690_d(new PotionEffect(PotionParalysis.potion, 24, 0, false, false));
                    spawnArc(player.field_70170_p, chest, eye, 7, 0.045F);
                }
            }
            spawnTwinFangSurge(player.field_70170_p, chest, look, 4.5D, false);
            playNarutoSound(player.field_70170_p, chest, "electricity", 1.25F, 0.86F);
            return true;
        }

        // The impact is the first target's centre along the look, or else the block-clipped end of
        // a 24-block ray.
        Vec3d impact = aimedPoint(player, 24.0D);
        Vec3d drop = impact.func_72441_c(0.0D, 15.0D, 0.0D);
        spawnArc(player.field_70170_p, leftFang,
                drop.func_178787_e(side.func_186678_a(-1.25D)), 8, 0.055F);
        spawnArc(player.field_70170_p, rightFang,
                drop.func_178787_e(side.func_186678_a(1.25D)), 8, 0.055F);
        spawnArc(player.field_70170_p, drop, impact, 11, 0.085F);
        // The strike area is smaller (radius 3, limit 16), but it hits harder: 55 becomes 165
        // after tripling, with stronger paralysis (35 ticks, amplifier 1).
        for (EntityLivingBase target : targetsAround(player, impact, 3.0D, 4.0D, 16)) {
            if (damage(player, target, 55.0F, LIGHTNING_FANGS_DAMAGE, false)) {
                target.func_70690_d(new PotionEffect(PotionParalysis.potion, 35, 1, false, false));
                spawnArc(player.field_70170_p, impact, center(target), 6, 0.040F);
            }
        }
        spawnTwinFangSurge(player.field_70170_p, impact, look, 3.0D, true);
        playNarutoSound(player.field_70170_p, impact, "lightning_shoot", 1.45F, 0.78F);
        // The cast counts as successful even when nothing was hit.
        return true;
    }

    /** Kiba: Lightning Dragon Tornado. Fails while a dragon of this player is still active. */
    public static boolean castLightningDragonTornado(final EntityPlayer player) {
        // Only one dragon per player may exist. A second cast fails until tickDragon removes the
        // first.
        if (!canCast(player) || DRAGONS.containsKey(player.func_110124_au())) return false;
        Vec3d direction = normalizedLook(player);
        // The dragon starts 1.25 blocks ahead of the eye along the full 3D look, so it can fly up
        // or down.
        Vec3d position = player.func_174824_e(1.0F).func_178787_e(direction.func_186678_a(1.25D));
        // 30.0 is the travel limit checked in tickDragon. Age 28 also ends the flight.
        DRAGONS.put(player.func_110124_au(), new DragonCast(player.field_70170_p, position, direction, 30.0D));
        spawnDragonFormation(player.field_70170_p, position, direction);
        spawnArc(player.field_70170_p, center(player),
                position.func_178787_e(direction.func_186678_a(3.0D)), 7, 0.060F);
        playNarutoSound(player.field_70170_p, position, "dragon_roar", 1.40F, 1.12F);
        playNarutoSound(player.field_70170_p, position, "electricity", 1.10F, 0.72F);
        return true;
    }

    /** Kiba: Thunder Gate. Lightning strikes the area after a short wind-up. */
    public static boolean castThunderGate(final EntityPlayer player) {
        // Like the dragon, at most one gate per player can be pending.
        if (!canCast(player) || GATES.containsKey(player.func_110124_au())) return false;
        Vec3d center = player.func_174791_d();
        Vec3d direction = horizontalLook(player);
        // The centre and direction are fixed at cast time, so the strike lands where the caster
        // stood even if they move away.
        GATES.put(player.func_110124_au(), new GateCast(player.field_70170_p, center, direction));
        spawnGateCharge(player.field_70170_p, center, direction, 0);
        playNarutoSound(player.field_70170_p, center, "charging_chakra", 1.25F, 0.68F);
        return true;
    }

    /** Samehada: absorption mist that drains chakra from enemies inside it
     *  and passes part of it to the caster. */
    public static boolean castAbsorptionMist(final EntityPlayer player) {
        // One mist per player. Its centre is fixed 0.2 above the caster's feet when cast.
        if (!canCast(player) || MISTS.containsKey(player.func_110124_au())) return false;
        // The 0.2 lift only raises the particles and drain reference point; targetsAround still
        // measures horizontal distance.
        Vec3d center = player.func_174791_d().func_72441_c(0.0D, 0.2D, 0.0D);
        MISTS.put(player.func_110124_au(), new MistCast(player.field_70170_p, center));
        spawnMist(player.field_70170_p, center, MIST_RADIUS, true);
        playNarutoSound(player.field_70170_p, center, "kirigakurenojutsu", 1.10F, 0.86F);
        return true;
    }

    /** Hiramekarei: heavy hammer strike against targets in front of the caster. */
    public static boolean castHiramekareiHammer(final EntityPlayer player) {
        // Origin at 45% of player height is both the visual start and the point targets are pushed
        // away from.
        if (!canCast(player)) return false;
        Vec3d origin = player.func_174791_d().func_72441_c(0.0D, player.field_70131_O * 0.45D, 0.0D);
        Vec3d look = horizontalLook(player);
        spawnHammerVisual(player, origin, look);
        // Picks up to 12 targets within 5.5 blocks, roughly within 72 degrees of the horizontal
        // look (dot at least 0.30), and passing func_70685_l.
        for (EntityLivingBase target : targetsInFront(player, 5.5D, 0.30D, 12)) {
            if (damage(player, target, 65.0F, HIRAMEKAREI_HAMMER_DAMAGE, false)) {
                // Only landed hits are knocked back: 2.4 horizontally and 0.5 upward.
                pushAway(target, origin, 2.4D, 0.50D);
            }
        }
        playNarutoSound(player.field_70170_p, origin, "hiramekarei_release", 1.35F, 0.74F);
        playNarutoSound(player.field_70170_p, origin, "swoosh", 1.15F, 0.64F);
        playNarutoSound(player.field_70170_p, origin.func_178787_e(look.func_186678_a(3.2D)),
                "groundshock", 1.15F, 0.78F);
        return true;
    }

    /** Samehada Chakra Slicer. Starts charging only if the chakra cost can be paid. */
    public static boolean startChakraSlicer(final EntityPlayer player) {
        // Payment is only checked here. Chakra is actually spent per tick in tickChakraSlicer, so
        // starting costs nothing.
        if (!canCast(player)
                || CHAKRA_SLICER_CHARGE.containsKey(player.func_110124_au())
                || !SwordSkillSystem.canAffordChakra(
                        player, SwordSkill.SAMEHADA_CHAKRA_SLICER.getChakraCost())) {
            return false;
        }
        // Count 0 marks a charge that started but has not yet ticked. stopChakraSlicer treats it
        // as nothing to release.
        CHAKRA_SLICER_CHARGE.put(player.func_110124_au(), Integer.valueOf(0));
        return true;
    }

    /** Consumes chakra on every charge tick; returns false once fully charged
     *  or when charging cannot continue. */
    public static boolean tickChakraSlicer(final EntityPlayer player, final int charge) {
        // The skill's full chakra cost is consumed on every tick. A failed payment ends charging,
        // but the stored charge stays for stopChakraSlicer to release.
        if (!canCast(player) || !CHAKRA_SLICER_CHARGE.containsKey(player.func_110124_au())
                || !SwordSkillSystem.consumeChakra(
                        player, SwordSkill.SAMEHADA_CHAKRA_SLICER.getChakraCost())) {
            return false;
        }
        // The caller's count is clamped to 1..100, so even a first tick reporting 0 is stored as
        // 1.
        int clamped = MathHelper.func_76125_a(charge, 1, 100);
        CHAKRA_SLICER_CHARGE.put(player.func_110124_au(), Integer.valueOf(clamped));
        if (clamped == 1) {
            playNarutoSound(player.field_70170_p, center(player), "charging_chakra", 0.55F, 1.35F);
        }
        // Visuals only on even counts, halving particle traffic while charging.
        if ((clamped & 1) == 0) spawnSamehadaCharge(player, clamped);
        // Returns false from count 40, the point where the release already reaches maximum power.
        return clamped < 40;
    }

    /** Releases one to three waves, depending on how long the slicer was charged. */
    public static void stopChakraSlicer(final EntityPlayer player) {
        // Removing the entry first means a second stop call finds nothing and releases nothing.
        if (player == null) return;
        Integer box = CHAKRA_SLICER_CHARGE.remove(player.func_110124_au());
        // No waves are released if the charge never ticked or if the player can no longer cast.
        // The entry is still consumed.
        if (box == null || box.intValue() <= 0 || !canCast(player)) return;
        // ratio = min(40, count) / 40 and power = 0.5 + 2.5 * ratio. Count 14 gives power 1.375,
        // which is two waves. Count 31 gives 2.4375, still two. Count 32 gives 2.5, which is
        // three.
        float ratio = Math.min(40, box.intValue()) / 40.0F;
        float power = 0.5F + ratio * 2.5F;
        int count = power >= 2.45F ? 3 : (power >= 1.35F ? 2 : 1);
        SlicerCast cast = new SlicerCast(player.field_70170_p);
        Vec3d origin = player.func_174824_e(1.0F).func_72441_c(0.0D, -0.35D, 0.0D);
        Vec3d forward = normalizedLook(player);
        // Total damage 16 + 8 * power is shared equally between waves. At count 40, power 3.0
        // gives 40 in total, about 13.3 per wave and 40 per landed hit after damage() triples it.
        float damage = 16.0F + power * 8.0F;
        for (int index = 0; index < count; ++index) {
            // Wave angles are centred on the look. With three waves the offsets are -0.14, 0 and
            // +0.14, passed to func_178785_b.
            float angle = (index - (count - 1) * 0.5F) * 0.14F;
            Vec3d direction = forward.func_178785_b(angle).func_72432_b();
            // Later waves start a little further ahead, 0.22 blocks per index.
            Vec3d start = origin.func_178787_e(direction.func_186678_a(index * 0.22D));
            // Delay index*2 staggers launches: wave 0 moves on its first tick, wave 1 on its third
            // and wave 2 on its fifth, because tickSlicer tests the delay before decrementing it.
            cast.waves.add(new SlicerWave(start, direction, power, damage / count, index * 2));
        }
        // A new release replaces any slicer still in flight, and the old waves stop at once.
        CHAKRA_SLICERS.put(player.func_110124_au(), cast);
        spawnSlicerRelease(player, origin, forward, power, count);
        playNarutoSound(player.field_70170_p, origin, "swoosh", 1.25F, 0.88F);
        playNarutoSound(player.field_70170_p, origin, "waterstream", 0.80F, 1.18F);
    }

    /**
     * Drops the charge without releasing anything; chakra already consumed is not returned.
     */
    public static void cancelChakraSlicer(final EntityPlayer player) {
        if (player != null) CHAKRA_SLICER_CHARGE.remove(player.func_110124_au());
    }

    /** Hiramekarei Bone Mutilation. Starts charging only if the chakra cost can be paid. */
    public static boolean startBoneMutilation(final EntityPlayer player) {
        // Same start contract as the Chakra Slicer: an affordability check only, with a 0 count as
        // a not-yet-ticked marker.
        if (!canCast(player)
                || BONE_MUTILATION_CHARGE.containsKey(player.func_110124_au())
                || !SwordSkillSystem.canAffordChakra(
                        player, SwordSkill.HIRAMEKAREI_BONE_MUTILATION.getChakraCost())) {
            return false;
        }
        BONE_MUTILATION_CHARGE.put(player.func_110124_au(), Integer.valueOf(0));
        return true;
    }

    /** Consumes chakra on every charge tick; returns false once fully charged
     *  or when charging cannot continue. */
    public static boolean tickBoneMutilation(final EntityPlayer player, final int charge) {
        // Consumes the full bone-mutilation cost each tick and fails, leaving the stored charge,
        // when payment or casting fails.
        if (!canCast(player) || !BONE_MUTILATION_CHARGE.containsKey(player.func_110124_au())
                || !SwordSkillSystem.consumeChakra(
                        player, SwordSkill.HIRAMEKAREI_BONE_MUTILATION.getChakraCost())) {
            return false;
        }
        // Clamped to 1..100 as for the slicer. Here 45 is the count at which power stops growing.
        int clamped = MathHelper.func_76125_a(charge, 1, 100);
        BONE_MUTILATION_CHARGE.put(player.func_110124_au(), Integer.valueOf(clamped));
        if (clamped == 1) {
            playNarutoSound(player.field_70170_p, center(player), "hiramekarei_release", 0.55F, 1.45F);
        }
        if ((clamped & 1) == 0) spawnHiramekareiCharge(player, clamped);
        // Returns false from count 45 on.
        return clamped < 45;
    }

    /**
     * Converts the stored charge into a fan of bone shards that tickBoneVolley then moves. Like
     * the slicer, the entry is removed before anything is checked.
     */
    public static void stopBoneMutilation(final EntityPlayer player) {
        if (player == null) return;
        Integer box = BONE_MUTILATION_CHARGE.remove(player.func_110124_au());
        if (box == null || box.intValue() <= 0 || !canCast(player)) return;
        // ratio = min(45, count) / 45. Power runs from 0.5 to 3.5. The shard count is 5 + floor(7
        // * ratio), so count 45 gives 12 shards and count 9 (ratio 0.2) gives 5 + 1 = 6.
        float ratio = Math.min(45, box.intValue()) / 45.0F;
        float power = 0.5F + ratio * 3.0F;
        int count = 5 + MathHelper.func_76141_d(ratio * 7.0F);
        Vec3d origin = player.func_174824_e(1.0F).func_72441_c(0.0D, -0.25D, 0.0D);
        Vec3d forward = normalizedLook(player);
        // Damage and hit width are fixed for the whole volley. At full charge, damage is 18 + 3.5
        // * 7 = 42.5 and width is 0.75 + 0.42 = 1.17.
        BoneVolley volley = new BoneVolley(player.field_70170_p, 18.0F + power * 7.0F,
                0.75D + power * 0.12D);
        for (int index = 0; index < count; ++index) {
            // Offsets are centred on zero. With 12 shards they run from -5.5 to 5.5, each step
            // 0.055 rad of yaw.
            float offset = index - (count - 1) * 0.5F;
            float yaw = offset * 0.055F;
            // Even-index shards tilt up and odd ones tilt down, slightly more towards the edges.
            // For offset 5.5 that is 0.018 + 0.022 = 0.04 rad.
            float pitch = (index & 1) == 0 ? 0.018F + Math.abs(offset) * 0.004F
                    : -(0.018F + Math.abs(offset) * 0.004F);
            Vec3d direction = rotatePitch(forward.func_178785_b(yaw), pitch).func_72432_b();
            // Start points are also spread vertically by 0.035 per offset unit. index & 1 becomes
            // the shard's phase, which staggers its visuals.
            volley.shards.add(new BoneShard(origin.func_72441_c(0.0D, offset * 0.035D, 0.0D),
                    direction, index & 1));
        }
        // Replaces any volley still in flight.
        BONE_VOLLEYS.put(player.func_110124_au(), volley);
        spawnBoneVolleyRelease(player, origin, forward, power);
        playNarutoSound(player.field_70170_p, origin, "hiramekarei_release", 1.25F, 0.92F);
        playNarutoSound(player.field_70170_p, origin, "swoosh", 1.0F, 1.22F);
    }

    /**
     * Clears the charge entry without releasing shards.
     */
    public static void cancelBoneMutilation(final EntityPlayer player) {
        if (player != null) BONE_MUTILATION_CHARGE.remove(player.func_110124_au());
    }

    /**
     * Multiplies hurt damage by 1.30 when the true source is a player with an unexpired Fangs buff
     * and the direct source is a Raiton IJutsu. Any other damage passes through unchanged.
     */
    @SubscribeEvent
    public void amplifyRaitonWhileFangsAreActive(final LivingHurtEvent event) {
        // Cancelled or non-positive events and events whose victim's world has field_72995_K set
        // are ignored.
        if (event == null || event.isCanceled() || event.getAmount() <= 0.0F
                || event.getEntityLiving().field_70170_p.field_72995_K) {
            return;
        }
        Entity trueSource = event.getSource().func_76346_g();
        Entity source = event.getSource().func_76364_f();
        // Both sources must match. A Raiton jutsu from a non-player, or player melee damage, is
        // never amplified.
        if (!(trueSource instanceof EntityPlayer) || !(source instanceof ItemJutsu.IJutsu)
                || ((ItemJutsu.IJutsu) source).getJutsuType() != ItemJutsu.JutsuEnum.Type.RAITON) {
            return;
        }
        EntityPlayer player = (EntityPlayer) trueSource;
        Long end = FANGS_BUFFS.get(player.func_110124_au());
        // The end time is compared here, so the buff stops applying exactly at expiry even before
        // tickPlayer removes the entry.
        if (end != null && SwordSkillSystem.now(player) < end.longValue()) {
            event.setAmount(event.getAmount() * 1.30F);
        }
    }

    /**
     * A dragon either flies 1.65 blocks per tick or, once it has hit something, holds that target
     * in place. Ending paths remove the map entry so that another cast is possible.
     */
    private static void tickDragon(final EntityPlayer owner, final DragonCast cast) {
        if (cast == null) return;
        // The cast ends silently if the owner has changed world or the weakly held world is gone,
        // because get() then differs from the current world.
        if (cast.world.get() != owner.field_70170_p || !owner.func_70089_S()) {
            DRAGONS.remove(owner.func_110124_au());
            return;
        }
        ++cast.age;
        // A captured target that the weak reference no longer returns is treated as not captured,
        // and flight logic runs instead.
        EntityLivingBase captured = cast.captured == null ? null : cast.captured.get();
        if (captured != null) {
            // The hold ends when the target becomes invalid or after 40 ticks. captureTicks is
            // read before it is incremented, so values 0 to 39 keep holding.
            if (!isValidTarget(owner, captured) || cast.captureTicks++ >= 40) {
                spawnDragonDissipation(owner.field_70170_p, center(captured), cast.direction, 4.0D);
                DRAGONS.remove(owner.func_110124_au());
                return;
            }
            Vec3d vortex = center(captured);
            // Horizontal speed is cut to 10% and upward speed capped at 0.04 every tick, with
            // short paralysis renewed, pinning the target in the vortex.
            captured.field_70159_w *= 0.10D;
            captured.field_70179_y *= 0.10D;
            captured.field_70181_x = Math.min(captured.field_70181_x, 0.04D);
            captured.field_70133_I = true;
            // The 8-tick paralysis is reapplied each tick, so it lasts only as long as the hold.
            captured.func_70690_d(new PotionEffect(PotionParalysis.potion, 8, 0, false, false));
            spawnDragonVortex(owner.field_70170_p, vortex, cast.direction, cast.captureTicks, true);
            return;
        }

        // Each step is ray-traced against blocks so the dragon stops at a wall instead of passing
        // through it.
        Vec3d previous = cast.position;
        Vec3d candidate = previous.func_178787_e(cast.direction.func_186678_a(1.65D));
        // When the trace reports a block hit with a position, the dragon advances only to that
        // point.
        RayTraceResult block = owner.field_70170_p.func_147447_a(previous, candidate, false, true, false);
        Vec3d next = block != null && block.field_72313_a == RayTraceResult.Type.BLOCK
                && block.field_72307_f != null ? block.field_72307_f : candidate;
        // Finds the nearest valid target whose box, grown by 1.65, the step crosses.
        EntityLivingBase hit = firstTargetOnLine(owner, previous, next, 1.65D, null);
        cast.position = next;
        cast.travelled += previous.func_72438_d(next);
        spawnDragonVortex(owner.field_70170_p, next, cast.direction, cast.age, false);

        // A landed hit deals 120, which becomes 360 after tripling, and starts the capture. It
        // also chains 70 to the nearest other target within 5 blocks. A failed hit ends the dragon
        // with no dissipation.
        if (hit != null) {
            if (damage(owner, hit, 120.0F, LIGHTNING_DRAGON_DAMAGE, false)) {
                hit.func_70690_d(new PotionEffect(PotionParalysis.potion, 45, 1, false, false));
                cast.captured = new WeakReference<>(hit);
                cast.captureTicks = 0;
                spawnKibaImpact(owner.field_70170_p, center(hit), 4.5D);
                jumpDragonLightning(owner, hit, next);
            } else {
                DRAGONS.remove(owner.func_110124_au());
            }
            return;
        }
        // Without a hit, the flight ends on any non-null block trace, after 30 blocks or after 28
        // ticks. At 1.65 per tick the distance limit is reached on tick 19, when travelled reaches
        // 31.35.
        if (block != null || cast.travelled >= cast.maxDistance || cast.age >= 28) {
            // The end burst hits the single nearest target within 5 blocks, both horizontally and
            // vertically, for 70.
            EntityLivingBase nearby = nearestTarget(owner, next, 5.0D, null);
            if (nearby != null && damage(owner, nearby, 70.0F, LIGHTNING_DRAGON_DAMAGE, false)) {
                nearby.func_70690_d(new PotionEffect(PotionParalysis.potion, 30, 0, false, false));
                spawnArc(owner.field_70170_p, next, center(nearby), 8, 0.050F);
            }
            spawnDragonDissipation(owner.field_70170_p, next, cast.direction, 5.0D);
            DRAGONS.remove(owner.func_110124_au());
        }
    }

    /**
     * The chain skips the primary target by passing it as the exclude argument to nearestTarget.
     * Only one secondary target is ever hit.
     */
    private static void jumpDragonLightning(final EntityPlayer owner,
            final EntityLivingBase primary, final Vec3d impact) {
        EntityLivingBase secondary = nearestTarget(owner, impact, 5.0D, primary);
        if (secondary == null) return;
        if (damage(owner, secondary, 70.0F, LIGHTNING_DRAGON_DAMAGE, false)) {
            secondary.func_70690_d(new PotionEffect(PotionParalysis.potion, 30, 0, false, false));
            spawnArc(owner.field_70170_p, center(primary), center(secondary), 8, 0.050F);
        }
    }

    /**
     * The gate waits GATE_WINDUP ticks, showing charge visuals, then strikes once and removes
     * itself.
     */
    private static void tickGate(final EntityPlayer owner, final GateCast cast) {
        if (cast == null) return;
        if (cast.world.get() != owner.field_70170_p || !owner.func_70089_S()) {
            GATES.remove(owner.func_110124_au());
            return;
        }
        ++cast.age;
        // Charge visuals appear at ages 5, 10, 15, 20 and 25. The cast method already drew the
        // age-0 frame.
        if (cast.age < GATE_WINDUP) {
            if (cast.age % 5 == 0) {
                spawnGateCharge(owner.field_70170_p, cast.center, cast.direction, cast.age);
            }
            return;
        }
        // The strike radius of 14 is separate from the visual charge width.
        double radius = 14.0D;
        Vec3d top = cast.center.func_72441_c(0.0D, 20.0D, 0.0D);
        Vec3d side = perpendicular(cast.direction);
        spawnArc(owner.field_70170_p, top, cast.center, 14, 0.140F);
        spawnArc(owner.field_70170_p, top.func_178787_e(side.func_186678_a(-2.5D)),
                cast.center.func_178787_e(side.func_186678_a(-2.5D)), 11, 0.075F);
        spawnArc(owner.field_70170_p, top.func_178787_e(side.func_186678_a(2.5D)),
                cast.center.func_178787_e(side.func_186678_a(2.5D)), 11, 0.075F);
        spawnGateImpact(owner.field_70170_p, cast.center, cast.direction, radius);
        // Up to 64 targets within 14 blocks horizontally and 7 vertically of the gate centre.
        for (EntityLivingBase target : targetsAround(owner, cast.center, radius, 7.0D, 64)) {
            // This distance is 3D, while selection was horizontal. The min() keeps damage at 35 or
            // more. A target 7 blocks away takes 65 - 7/14 * 30 = 50, which is 150 after tripling.
            double distance = Math.sqrt(target.func_70092_e(
                    cast.center.field_72450_a, cast.center.field_72448_b, cast.center.field_72449_c));
            // Full damage at the center, falling off towards the edge.
            float amount = (float) (65.0D - Math.min(radius, distance) / radius * 30.0D);
            // The last argument marks this as the only magical damage in the class.
            if (damage(owner, target, amount, THUNDER_GATE_DAMAGE, true)) {
                // Landed hits also apply func_70015_d(5) and 25 ticks of paralysis.
                target.func_70015_d(5);
                target.func_70690_d(new PotionEffect(PotionParalysis.potion, 25, 0, false, false));
                spawnArc(owner.field_70170_p, top, center(target), 9, 0.055F);
            }
        }
        playNarutoSound(owner.field_70170_p, cast.center, "lightning_shoot", 2.0F, 0.58F);
        // Removal after the strike makes each gate fire exactly once.
        GATES.remove(owner.func_110124_au());
    }

    /**
     * Each mist lasts MIST_DURATION ticks around a fixed centre. It tints nearby players' view and
     * drains chakra every ten ticks.
     */
    private static void tickMist(final EntityPlayer owner, final MistCast cast) {
        if (cast == null) return;
        if (cast.world.get() != owner.field_70170_p || !owner.func_70089_S()) {
            MISTS.remove(owner.func_110124_au());
            return;
        }
        ++cast.age;
        // The tint is re-sent on the first tick and every fifth tick after that.
        if (cast.age == 1 || cast.age % 5 == 0) {
            applyRedMistView(owner.field_70170_p, cast.center, cast.age);
        }
        // Light particles on even ages keep the cloud visible between bursts.
        if ((cast.age & 1) == 0) spawnMist(owner.field_70170_p, cast.center, MIST_RADIUS, false);
        // Drain pulses happen at ages 10, 20, ... 200.
        if (cast.age % 10 == 0) {
            spawnMistVortex(owner.field_70170_p, cast.center, MIST_RADIUS, cast.age);
            double gained = 0.0D;
            for (EntityLivingBase target : targetsAround(owner, cast.center, MIST_RADIUS, 6.0D, 48)) {
                Chakra.Pathway<?> pathway = Chakra.pathway(target);
                if (pathway == null || pathway.getAmount() <= 0.0D) continue;
                // Each target loses 0.25% of its maximum chakra, clamped to 25..1250. A maximum of
                // 4000 gives 10, raised to 25. A maximum of 100000 gives 250.
                double requested = MathHelper.func_151237_a(pathway.getMax() * 0.0025D, 25.0D, 1250.0D);
                double drained = Math.min(requested, pathway.getAmount());
                // Only chakra that consume() reports as taken counts, and the owner gains half of
                // it.
                if (drained > 0.0D && pathway.consume(drained)) {
                    gained += drained * 0.50D;
                    spawnMistLink(owner.field_70170_p, center(target), cast.center);
                }
            }
            // The pooled gain is applied once per pulse and capped at the owner's missing chakra,
            // so it never exceeds the maximum.
            if (gained > 0.0D) {
                Chakra.Pathway<?> ownerPathway = Chakra.pathway(owner);
                if (ownerPathway != null) {
                    // The room is floored at zero in case the amount already exceeds the maximum.
                    double room = Math.max(0.0D, ownerPathway.getMax() - ownerPathway.getAmount());
                    double accepted = Math.min(gained, room);
                    // A negative consume restores chakra to the owner.
                    if (accepted > 0.0D) ownerPathway.consume(-accepted);
                }
            }
        }
        // Dissipation happens on the tick the mist reaches its duration, after that tick's drain.
        if (cast.age >= MIST_DURATION) {
            spawnMistDissipation(owner.field_70170_p, cast.center, MIST_RADIUS);
            MISTS.remove(owner.func_110124_au());
        }
    }

    /**
     * Moves every launched wave 2.15 blocks per tick and removes waves that hit a block or reach
     * 36 blocks. The cast is dropped when no waves remain.
     */
    private static void tickSlicer(final EntityPlayer owner, final SlicerCast cast) {
        if (cast == null) return;
        if (cast.world.get() != owner.field_70170_p || !owner.func_70089_S()) {
            CHAKRA_SLICERS.remove(owner.func_110124_au());
            return;
        }
        ++cast.age;
        Iterator<SlicerWave> waves = cast.waves.iterator();
        while (waves.hasNext()) {
            SlicerWave wave = waves.next();
            // Delayed waves only count down, so their first movement happens after the delay
            // reaches zero.
            if (wave.delay-- > 0) continue;
            Vec3d previous = wave.position;
            // Block tracing works the same way as for the dragon: a wall clips the step and then
            // ends the wave.
            Vec3d candidate = previous.func_178787_e(wave.direction.func_186678_a(2.15D));
            RayTraceResult block = owner.field_70170_p.func_147447_a(previous, candidate,
                    false, true, false);
            Vec3d next = block != null && block.field_72313_a == RayTraceResult.Type.BLOCK
                    && block.field_72307_f != null ? block.field_72307_f : candidate;
            wave.position = next;
            wave.travelled += previous.func_72438_d(next);
            spawnSlicerVisual(owner, wave, cast.age);
            // Stronger waves sweep a wider corridor. Power 3.0 gives a margin of 0.75 + 0.84 =
            // 1.59.
            double margin = 0.75D + wave.power * 0.28D;
            for (EntityLivingBase target : targetsOnSegment(owner, previous, next, margin, 24)) {
                // The hit set is checked first, so each wave damages a target at most once. A
                // target is marked as hit even if damage() then fails. Waves do not stop on entity
                // hits.
                if (wave.hit.add(target.func_110124_au())
                        && damage(owner, target, wave.damage, CHAKRA_SLICER_DAMAGE, false)) {
                    spawnSlicerImpact(owner.field_70170_p, center(target), wave.direction, wave.power);
                }
            }
            // Any non-null block trace, or 36 blocks of travel (about 17 steps), ends the wave.
            if (block != null || wave.travelled >= 36.0D) {
                spawnSlicerDissipation(owner.field_70170_p, next, wave.direction, wave.power);
                waves.remove();
            }
        }
        // The cast stays active while any wave remains, including waves still delayed.
        if (cast.waves.isEmpty()) CHAKRA_SLICERS.remove(owner.func_110124_au());
    }

    /**
     * Moves each shard 1.9 blocks per tick. A shard stops at its first entity, at a block or after
     * 28 blocks, and the whole volley ends after 24 ticks.
     */
    private static void tickBoneVolley(final EntityPlayer owner, final BoneVolley volley) {
        if (volley == null) return;
        if (volley.world.get() != owner.field_70170_p || !owner.func_70089_S()) {
            BONE_VOLLEYS.remove(owner.func_110124_au());
            return;
        }
        ++volley.age;
        Iterator<BoneShard> iterator = volley.shards.iterator();
        while (iterator.hasNext()) {
            BoneShard shard = iterator.next();
            Vec3d previous = shard.position;
            Vec3d candidate = previous.func_178787_e(shard.direction.func_186678_a(1.90D));
            RayTraceResult block = owner.field_70170_p.func_147447_a(previous, candidate,
                    false, true, false);
            Vec3d next = block != null && block.field_72313_a == RayTraceResult.Type.BLOCK
                    && block.field_72307_f != null ? block.field_72307_f : candidate;
            shard.position = next;
            shard.travelled += previous.func_72438_d(next);
            spawnBoneShardVisual(owner, next, shard.direction, shard.phase, volley.age);
            // Only the nearest target crossed this step is considered, using the volley's shared
            // width.
            EntityLivingBase hit = firstTargetOnLine(owner, previous, next, volley.width, null);
            // The hit set belongs to the volley, so a target is damaged by one shard at most.
            if (hit != null && volley.hit.add(hit.func_110124_au())
                    && damage(owner, hit, volley.damage, BONE_MUTILATION_DAMAGE, false)) {
                spawnBoneImpact(owner.field_70170_p, center(hit), shard.direction);
            }
            // A block impact visual appears only when no entity was crossed.
            if (hit == null && block != null) spawnBoneImpact(owner.field_70170_p, next, shard.direction);
            // A shard that crosses an entity is removed even when that entity was already hit by
            // another shard. Unobstructed shards are removed on their 15th step (15 * 1.9 = 28.5).
            if (hit != null || block != null || shard.travelled >= 28.0D) iterator.remove();
        }
        // The 24-tick cap ends the volley even if shards remain.
        if (volley.shards.isEmpty() || volley.age >= 24) BONE_VOLLEYS.remove(owner.func_110124_au());
    }

    /**
     * The gate for every cast, charge and stop. It requires a non-null player, a world whose
     * field_72995_K is false, a true func_70089_S, and a false func_175149_v.
     */
    private static boolean canCast(final EntityPlayer player) {
        return player != null && !player.field_70170_p.field_72995_K && player.func_70089_S()
                && !player.func_175149_v();
    }

    /**
     * Excludes the owner, targets failing func_70089_S, targets that ItemJutsu.canTarget rejects,
     * squad allies, pairs related by func_184191_r in either direction, and players for whom
     * func_175149_v holds.
     */
    private static boolean isValidTarget(final EntityPlayer owner,
            final EntityLivingBase target) {
        return target != null && target != owner && target.func_70089_S()
                && ItemJutsu.canTarget(target) && !SquadManager.areAllies(owner, target)
                && !owner.func_184191_r(target) && !target.func_184191_r(owner)
                && (!(target instanceof EntityPlayer) || !((EntityPlayer) target).func_175149_v());
    }

    /**
     * Every skill hit goes through this method. It returns false for invalid targets or
     * non-positive amounts, and otherwise passes three times the given amount, for example 35
     * becomes 105.
     */
    private static boolean damage(final EntityPlayer owner, final EntityLivingBase target,
            final float amount, final String source, final boolean magical) {
        if (!isValidTarget(owner, target) || amount <= 0.0F) return false;
        // The damage source names the skill and the owner, so kills and hurt events trace back to
        // the caster.
        DamageSource damageSource = new EntityDamageSource(source, owner).func_82726_p();
        if (magical) damageSource.func_94540_d();
        // The old value is kept so a rejected hit does not leave the target without its hit
        // cooldown.
        int previous = target.field_70172_ad;
        // Clear invulnerability frames so consecutive skill hits land; restored if the hit fails.
        target.field_70172_ad = 0;
        // The result decides whether callers apply paralysis, knockback, capture or visuals.
        boolean damaged = target.func_70097_a(damageSource, amount * 3.0F);
        if (!damaged) target.field_70172_ad = previous;
        return damaged;
    }

    /**
     * Selects targets first by an axis-aligned box, then by a circle in the horizontal plane, so
     * the vertical extent is a separate half-height. The result is sorted by 3D distance to the
     * position and cut to the nearest limit entries.
     */
    private static List<EntityLivingBase> targetsAround(final EntityPlayer owner,
            final Vec3d position, final double radius, final double vertical, final int limit) {
        AxisAlignedBB box = new AxisAlignedBB(position.field_72450_a - radius, position.field_72448_b - vertical,
                position.field_72449_c - radius, position.field_72450_a + radius, position.field_72448_b + vertical,
                position.field_72449_c + radius);
        List<EntityLivingBase> result = new ArrayList<EntityLivingBase>();
        for (EntityLivingBase target : owner.field_70170_p.func_72872_a(
                EntityLivingBase.class, box)) {
            double dx = target.field_70165_t - position.field_72450_a;
            double dz = target.field_70161_v - position.field_72449_c;
            // A target at horizontal offset (3, 4) is 5 away and passes for radius 5. The box
            // corner at (5, 5) is about 7.07 away and fails.
            if (isValidTarget(owner, target) && dx * dx + dz * dz <= radius * radius) {
                result.add(target);
            }
        }
        // Sorting happens before truncation, so the limit keeps the closest targets and not
        // whichever the world listed first.
        result.sort(Comparator.comparingDouble((EntityLivingBase entity) ->
                entity.func_70092_e(position.field_72450_a, position.field_72448_b, position.field_72449_c)));
        // A copy of the sublist is returned, so callers get a plain list not tied to the full one.
        if (result.size() > limit) return new ArrayList<EntityLivingBase>(result.subList(0, limit));
        return result;
    }

    /**
     * Takes the nearest limit*2 targets within reach, then keeps those whose horizontal direction
     * from the owner is within the dot threshold and that pass func_70685_l. It stops at limit.
     */
    private static List<EntityLivingBase> targetsInFront(final EntityPlayer owner,
            final double reach, final double minimumDot, final int limit) {
        Vec3d position = owner.func_174791_d();
        Vec3d look = horizontalLook(owner);
        List<EntityLivingBase> result = new ArrayList<EntityLivingBase>();
        // The height window is fixed at 4. Reach only controls the horizontal circle.
        for (EntityLivingBase target : targetsAround(owner, position, reach, 4.0D, limit * 2)) {
            Vec3d toward = horizontalDirection(position, target.func_174791_d());
            // A target standing at the owner's exact x and z has no horizontal direction and is
            // skipped.
            if (toward.func_189985_c() > 0.0D && look.func_72430_b(toward) >= minimumDot
                    && owner.func_70685_l(target)) {
                result.add(target);
                if (result.size() >= limit) break;
            }
        }
        return result;
    }

    /**
     * Returns, in world list order and not by distance, every valid target whose box grown by
     * width contains the start or crosses the segment.
     */
    private static List<EntityLivingBase> targetsOnSegment(final EntityPlayer owner,
            final Vec3d start, final Vec3d end, final double width, final int limit) {
        // The query box covers the segment plus the width and an extra 0.5 margin, so targets near
        // either end are listed.
        AxisAlignedBB segment = new AxisAlignedBB(start.field_72450_a, start.field_72448_b, start.field_72449_c,
                end.field_72450_a, end.field_72448_b, end.field_72449_c).func_186662_g(width + 0.5D);
        List<EntityLivingBase> result = new ArrayList<EntityLivingBase>();
        for (EntityLivingBase target : owner.field_70170_p.func_72872_a(
                EntityLivingBase.class, segment)) {
            if (!isValidTarget(owner, target)) continue;
            AxisAlignedBB box = target.func_174813_aQ().func_186662_g(width);
            // The start-inside test catches targets already overlapping the segment's start, where
            // the intercept test alone can miss them.
            if (box.func_72318_a(start) || box.func_72327_a(start, end) != null) {
                result.add(target);
                if (result.size() >= limit) break;
            }
        }
        return result;
    }

    /**
     * Returns the valid target, other than exclude, whose box grown by width the segment reaches
     * first, or null. Comparisons use squared distances.
     */
    @Nullable
    private static EntityLivingBase firstTargetOnLine(final EntityPlayer owner,
            final Vec3d start, final Vec3d end, final double width,
            @Nullable final EntityLivingBase exclude) {
        EntityLivingBase best = null;
        // Starting from the segment's squared length means that only targets crossed strictly
        // before the end point can win.
        double bestDistance = start.func_72436_e(end);
        AxisAlignedBB segment = new AxisAlignedBB(start.field_72450_a, start.field_72448_b, start.field_72449_c,
                end.field_72450_a, end.field_72448_b, end.field_72449_c).func_186662_g(width + 0.5D);
        for (EntityLivingBase target : owner.field_70170_p.func_72872_a(
                EntityLivingBase.class, segment)) {
            if (target == exclude || !isValidTarget(owner, target)) continue;
            AxisAlignedBB box = target.func_174813_aQ().func_186662_g(width);
            RayTraceResult intercept = box.func_72327_a(start, end);
            double distance;
            // A target whose grown box contains the start wins at distance 0 ahead of any target
            // further along.
            if (box.func_72318_a(start)) {
                distance = 0.0D;
            } else if (intercept != null && intercept.field_72307_f != null) {
                distance = start.func_72436_e(intercept.field_72307_f);
            } else {
                continue;
            }
            // A strict comparison means that on equal distances the first target listed is kept.
            if (distance < bestDistance) {
            bestDistance = distance;
            best = target;
            }
        }
        return best;
    }

    /**
     * Returns the closest valid target other than exclude within radius, using radius for the
     * vertical window too, or null. Only the 16 nearest are examined, which is enough because at
     * most one is excluded.
     */
    @Nullable
    private static EntityLivingBase nearestTarget(final EntityPlayer owner,
            final Vec3d position, final double radius,
            @Nullable final EntityLivingBase exclude) {
        for (EntityLivingBase target : targetsAround(owner, position, radius, radius, 16)) {
            if (target != exclude) return target;
        }
        return null;
    }

    /**
     * Aims up to range blocks along the eye ray, stopping at blocks. It snaps to the centre of the
     * first target on the ray, using a 0.45 width, so strikes land on entities rather than behind
     * them.
     */
    private static Vec3d aimedPoint(final EntityPlayer player, final double range) {
        Vec3d start = player.func_174824_e(1.0F);
        Vec3d end = start.func_178787_e(normalizedLook(player).func_186678_a(range));
        end = clipToBlocks(player.field_70170_p, start, end);
        EntityLivingBase target = firstTargetOnLine(player, start, end, 0.45D, null);
        return target == null ? end : center(target);
    }

    /**
     * Returns end unchanged unless the trace reports a block hit with a position.
     */
    private static Vec3d clipToBlocks(final World world, final Vec3d start, final Vec3d end) {
        RayTraceResult trace = world.func_147447_a(start, end, false, true, false);
        return trace != null && trace.field_72313_a == RayTraceResult.Type.BLOCK
                && trace.field_72307_f != null ? trace.field_72307_f : end;
    }

    /**
     * Falls back to +z when the look vector is nearly zero, so callers can scale it without
     * producing NaN.
     */
    private static Vec3d normalizedLook(final EntityLivingBase living) {
        Vec3d look = living.func_70040_Z();
        return look.func_189985_c() < 1.0e-8D ? new Vec3d(0.0D, 0.0D, 1.0D)
                : look.func_72432_b();
    }

    /**
     * Drops the vertical part and renormalises. Looking straight up or down gives the +z fallback.
     */
    private static Vec3d horizontalLook(final EntityLivingBase living) {
        Vec3d look = living.func_70040_Z();
        Vec3d horizontal = new Vec3d(look.field_72450_a, 0.0D, look.field_72449_c);
        return horizontal.func_189985_c() < 1.0e-8D ? new Vec3d(0.0D, 0.0D, 1.0D)
                : horizontal.func_72432_b();
    }

    /**
     * Unit horizontal direction between two points. Near-coincident points give the
     * Vec3d.field_186680_a constant instead of a normalised vector.
     */
    private static Vec3d horizontalDirection(final Vec3d from, final Vec3d to) {
        Vec3d horizontal = new Vec3d(to.field_72450_a - from.field_72450_a, 0.0D,
                to.field_72449_c - from.field_72449_c);
        return horizontal.func_189985_c() < 1.0e-8D ? Vec3d.field_186680_a : horizontal.func_72432_b();
    }

    /**
     * Rebuilds the vector at a new elevation. The result has length 1 whatever the input length.
     * For (1,0,0) and pitch 0.018 the result is (cos 0.018, sin 0.018, 0). Vertical vectors are
     * returned unchanged.
     */
    private static Vec3d rotatePitch(final Vec3d vector, final float pitch) {
        double horizontal = Math.sqrt(vector.field_72450_a * vector.field_72450_a
                + vector.field_72449_c * vector.field_72449_c);
        if (horizontal < 1.0e-8D) return vector;
        double yaw = Math.atan2(vector.field_72449_c, vector.field_72450_a);
        double inclination = Math.atan2(vector.field_72448_b, horizontal) + pitch;
        double length = Math.cos(inclination);
        return new Vec3d(Math.cos(yaw) * length, Math.sin(inclination),
                Math.sin(yaw) * length);
    }

    /**
     * Point halfway up the entity's height; it is used as the hit location for arcs and distance
     * checks.
     */
    private static Vec3d center(final Entity entity) {
        return entity.func_174791_d().func_72441_c(0.0D, entity.field_70131_O * 0.5D, 0.0D);
    }

    /**
     * Adds velocity away from origin in the horizontal plane plus a fixed upward part. A target 3
     * east and 4 south gets (0.6, 0.8) * 2.4 = (1.44, 1.92) horizontally. It then sets the same
     * field_70133_I flag the dragon capture sets.
     */
    private static void pushAway(final EntityLivingBase target, final Vec3d origin,
            final double horizontal, final double vertical) {
        double dx = target.field_70165_t - origin.field_72450_a;
        double dz = target.field_70161_v - origin.field_72449_c;
        double length = Math.sqrt(dx * dx + dz * dz);
        // A target standing on the origin is pushed along +x instead of dividing by zero.
        if (length < 0.001D) {
            dx = 1.0D;
            dz = 0.0D;
            length = 1.0D;
        }
        target.func_70024_g(dx / length * horizontal, vertical, dz / length * horizontal);
        target.field_70133_I = true;
    }

    /**
     * Runs when the visual key reads true or the end key exists. It removes the four modifiers by
     * their fixed UUIDs and then deletes both keys, so later calls return early.
     */
    private static void cleanupLegacySamehadaFusion(final EntityPlayer player) {
        boolean oldVisual = player.getEntityData().func_74767_n(LEGACY_SAMEHADA_FUSION_VISUAL);
        boolean oldTimer = player.getEntityData().func_74764_b(LEGACY_SAMEHADA_FUSION_END);
        if (!oldVisual && !oldTimer) return;
        removeModifier(player, SharedMonsterAttributes.field_111264_e, FUSION_ATTACK_UUID);
        removeModifier(player, SharedMonsterAttributes.field_188791_g, FUSION_ARMOR_UUID);
        removeModifier(player, SharedMonsterAttributes.field_189429_h, FUSION_TOUGHNESS_UUID);
        removeModifier(player, SharedMonsterAttributes.field_111263_d, FUSION_SPEED_UUID);
        ProcedureSync.EntityNBTTag.removeAndSync(player, LEGACY_SAMEHADA_FUSION_VISUAL);
        ProcedureSync.EntityNBTTag.removeAndSync(player, LEGACY_SAMEHADA_FUSION_END);
    }

    /**
     * Does nothing if the player lacks the attribute or the modifier, so repeated cleanup is
     * harmless.
     */
    private static void removeModifier(final EntityPlayer player,
            final IAttribute attribute, final java.util.UUID uuid) {
        IAttributeInstance instance = player.func_110148_a(attribute);
        if (instance == null) return;
        AttributeModifier modifier = instance.func_111127_a(uuid);
        if (modifier != null) instance.func_111124_b(modifier);
    }

    /**
     * Adds an arc entity only when field_72995_K is false and the ends are at least 0.1 apart.
     * Lifetime is raised to at least 2 and thickness to at least 0.015.
     */
    private static void spawnArc(final World world, final Vec3d start, final Vec3d end,
            final int lifetime, final float thickness) {
        if (!world.field_72995_K && start.func_72436_e(end) >= 0.01D) {
            EntityLightningArc.Base arc = new EntityLightningArc.Base(world,
                    start, end, LIGHTNING_COLOR, Math.max(2, lifetime), 0.32F,
                    Math.max(0.015F, thickness));
            world.func_72838_d(arc);
        }
    }

    /**
     * Draws two fangs from points 0.55 to each side of the chest, rising 0.65 to tips 1.45 ahead
     * and 1.25 out, joined by a thin arc. The descending variant adds a Kiba impact of radius
     * reach, and the other adds a spiral sized from reach.
     */
    private static void spawnTwinFangSurge(final World world, final Vec3d chest,
            final Vec3d direction, final double reach, final boolean descending) {
        Vec3d side = perpendicular(direction);
        Vec3d leftBase = chest.func_178787_e(side.func_186678_a(-0.55D));
        Vec3d rightBase = chest.func_178787_e(side.func_186678_a(0.55D));
        Vec3d center = chest.func_178787_e(direction.func_186678_a(1.45D));
        Vec3d leftTip = center.func_178787_e(side.func_186678_a(-1.25D)).func_72441_c(0.0D, 0.65D, 0.0D);
        Vec3d rightTip = center.func_178787_e(side.func_186678_a(1.25D)).func_72441_c(0.0D, 0.65D, 0.0D);
        spawnArc(world, leftBase, leftTip, 7, 0.055F);
        spawnArc(world, rightBase, rightTip, 7, 0.055F);
        spawnArc(world, leftTip, rightTip, 5, 0.030F);
        if (descending) {
            spawnKibaImpact(world, chest, reach);
        } else {
            Particles.spawnParticle(world, Particles.Types.PORTAL_SPIRAL,
                    chest.field_72450_a, chest.field_72448_b, chest.field_72449_c, 12, 0.05D, 0.12D, 0.05D,
                    0.0D, 0.0D, 0.0D, Math.max(1, MathHelper.func_76143_f(reach * 0.45D)),
                    LIGHTNING_COLOR, 5);
        }
    }

    /**
     * A rotating-lines effect, at least 2.5 in size, plus a ring of arcs and particles at the
     * centre and a final sonic boom scaled by radius.
     */
    private static void spawnKibaImpact(final World world, final Vec3d center,
            final double radius) {
        EntitySpecialEffect.spawn(world,
                EntitySpecialEffect.Type.ROTATING_LINES_COLOR_END,
                LIGHTNING_CORE_COLOR, (float) Math.max(2.5D, radius), 7,
                center.field_72450_a, center.field_72448_b, center.field_72449_c);
        // The ray count is ceil(radius) clamped to 6..12. Radius 4.5 gives 6 rays, and radius 9
        // gives 9.
        int rays = Math.max(6, Math.min(12, MathHelper.func_76143_f(radius)));
        for (int index = 0; index < rays; ++index) {
            double angle = Math.PI * 2.0D * index / rays;
            Vec3d direction = new Vec3d(Math.cos(angle), 0.18D + (index % 3) * 0.22D,
                    Math.sin(angle)).func_72432_b();
            // Ray lengths alternate between 60% and 95% of radius. Before normalising, the upward
            // tilt cycles 0.18, 0.40, 0.62, and every third ray is thicker.
            Vec3d endpoint = center.func_178787_e(direction.func_186678_a(radius * (0.60D + (index & 1) * 0.35D)));
            spawnArc(world, center, endpoint, 6, index % 3 == 0 ? 0.065F : 0.035F);
            Particles.spawnParticle(world, Particles.Types.WHIRLPOOL,
                    center.field_72450_a, center.field_72448_b, center.field_72449_c, 1, 0.04D, 0.04D, 0.04D,
                    direction.field_72450_a * 0.22D, direction.field_72448_b * 0.22D,
                    direction.field_72449_c * 0.22D,
                    (index & 1) == 0 ? LIGHTNING_CORE_COLOR : DEEP_LIGHTNING_COLOR,
                    Math.max(8, MathHelper.func_76143_f(radius * 2.5D)), 7, 240);
        }
        Particles.spawnParticle(world, Particles.Types.SONIC_BOOM,
                center.field_72450_a, center.field_72448_b + 0.12D, center.field_72449_c, 1, 0.0D, 0.0D, 0.0D,
                0.0D, 0.02D, 0.0D, LIGHTNING_CORE_COLOR,
                Math.max(16, MathHelper.func_76143_f(radius * 8.0D)), 6, 240);
    }

    /**
     * Marks the dragon's spawn point with a spiral and two arcs converging 3 blocks ahead from
     * 1.10 to each side.
     */
    private static void spawnDragonFormation(final World world, final Vec3d center,
            final Vec3d direction) {
        Particles.spawnParticle(world, Particles.Types.PORTAL_SPIRAL,
                center.field_72450_a, center.field_72448_b, center.field_72449_c, 16, 0.08D, 0.08D, 0.08D,
                0.0D, 0.0D, 0.0D, 2, DEEP_LIGHTNING_COLOR, 6);
        Vec3d side = perpendicular(direction);
        spawnArc(world, center.func_178787_e(side.func_186678_a(-1.10D)),
                center.func_178787_e(direction.func_186678_a(3.0D)), 7, 0.050F);
        spawnArc(world, center.func_178787_e(side.func_186678_a(1.10D)),
                center.func_178787_e(direction.func_186678_a(3.0D)), 7, 0.050F);
    }

    /**
     * Draws three points circling the flight axis, each trailing 0.72 behind the previous and 1.05
     * rad behind in angle. The circle is wider while a target is held, and arcs link the points on
     * even ages.
     */
    private static void spawnDragonVortex(final World world, final Vec3d center,
            final Vec3d direction, final int age, final boolean captured) {
        Vec3d forward = direction.func_72432_b();
        Vec3d side = perpendicular(forward);
        // The lift axis is perpendicular to both side and forward, so the circle lies across the
        // flight direction even when it is tilted.
        Vec3d lift = side.func_72431_c(forward).func_72432_b();
        double phase = age * 0.72D;
        double radius = captured ? 1.45D : 0.85D;
        Vec3d previous = null;
        for (int index = 0; index < 3; ++index) {
            // Phase advances 0.72 rad per age, so the spiral turns about once every nine ticks.
            double angle = phase - index * 1.05D;
            Vec3d point = center.func_178787_e(forward.func_186678_a(-index * 0.72D))
                    .func_178787_e(side.func_186678_a(Math.cos(angle) * radius))
                    .func_178787_e(lift.func_186678_a(Math.sin(angle) * radius));
            Particles.spawnParticle(world, Particles.Types.WHIRLPOOL,
                    point.field_72450_a, point.field_72448_b, point.field_72449_c, 1, 0.04D, 0.04D, 0.04D,
                    forward.field_72450_a * 0.055D, forward.field_72448_b * 0.055D,
                    forward.field_72449_c * 0.055D,
                    index == 0 ? LIGHTNING_CORE_COLOR : DEEP_LIGHTNING_COLOR,
                    captured ? 17 - index * 2 : 13 - index, 6, 240);
            // Linking arcs only on even ages halves the number of arc entities.
            if (previous != null && (age & 1) == 0) {
                spawnArc(world, previous, point, 4, 0.025F);
            }
            previous = point;
        }
        if (age % 3 == 0) {
            Particles.spawnParticle(world, Particles.Types.SONIC_BOOM,
                    center.field_72450_a + forward.field_72450_a * 0.65D,
                    center.field_72448_b + forward.field_72448_b * 0.65D,
                    center.field_72449_c + forward.field_72449_c * 0.65D, 1, 0.0D, 0.0D, 0.0D,
                    forward.field_72450_a * 0.04D, forward.field_72448_b * 0.04D,
                    forward.field_72449_c * 0.04D,
                    LIGHTNING_COLOR, captured ? 20 : 14, 5, 240);
        }
    }

    /**
     * Six bursts 60 degrees apart around the horizontal side vector, with small upward tilts, each
     * with smoke and an arc of the given radius.
     */
    private static void spawnDragonDissipation(final World world, final Vec3d center,
            final Vec3d direction, final double radius) {
        Vec3d side = perpendicular(direction);
        for (int index = 0; index < 6; ++index) {
            // The angle is passed to func_178785_b on the side vector.
            double angle = index * Math.PI / 3.0D;
            Vec3d dispersal = side.func_178785_b((float) angle)
                    .func_72441_c(0.0D, 0.15D * (index % 3), 0.0D).func_72432_b();
            Particles.spawnParticle(world, Particles.Types.SMOKE,
                    center.field_72450_a, center.field_72448_b, center.field_72449_c, 3, 0.12D, 0.12D, 0.12D,
                    dispersal.field_72450_a * 0.16D, dispersal.field_72448_b * 0.16D,
                    dispersal.field_72449_c * 0.16D,
                    DEEP_LIGHTNING_COLOR, 13, 10, 240);
            spawnArc(world, center, center.func_178787_e(dispersal.func_186678_a(radius)), 5, 0.025F);
        }
    }

    /**
     * Two pillars joined by a crossbar that grow with wind-up progress, plus a spiral on ages
     * divisible by 10.
     */
    private static void spawnGateCharge(final World world, final Vec3d center,
            final Vec3d direction, final int age) {
        // Progress is age/30 clamped to 0..1. At age 15 it is 0.5, giving half-width 2.0 and
        // height 5.1. At full progress these reach 2.55 and 6.7.
        double progress = MathHelper.func_151237_a(age / (double) GATE_WINDUP, 0.0D, 1.0D);
        double halfWidth = 1.45D + progress * 1.10D;
        double height = 3.5D + progress * 3.2D;
        Vec3d side = perpendicular(direction);
        Vec3d left = center.func_178787_e(side.func_186678_a(-halfWidth)).func_72441_c(0.0D, 0.10D, 0.0D);
        Vec3d right = center.func_178787_e(side.func_186678_a(halfWidth)).func_72441_c(0.0D, 0.10D, 0.0D);
        Vec3d leftTop = left.func_72441_c(0.0D, height, 0.0D);
        Vec3d rightTop = right.func_72441_c(0.0D, height, 0.0D);
        spawnArc(world, left, leftTop, 6, 0.040F + 0.025F * (float) progress);
        spawnArc(world, right, rightTop, 6, 0.040F + 0.025F * (float) progress);
        spawnArc(world, leftTop, rightTop, 6, 0.035F + 0.020F * (float) progress);
        for (Vec3d pillar : new Vec3d[] { left, right }) {
            Particles.spawnParticle(world, Particles.Types.WHIRLPOOL,
                    pillar.field_72450_a, pillar.field_72448_b + 0.10D, pillar.field_72449_c, 1,
                    0.0D, 0.0D, 0.0D, 0.0D, 0.04D, 0.0D, LIGHTNING_COLOR,
                    13 + MathHelper.func_76143_f(progress * 10.0D), 8, 240);
        }
        if (age % 10 == 0) {
            Particles.spawnParticle(world, Particles.Types.PORTAL_SPIRAL,
                    center.field_72450_a, center.field_72448_b + height * 0.45D, center.field_72449_c,
                    8, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D,
                    Math.max(1, MathHelper.func_76143_f(halfWidth)), LIGHTNING_CORE_COLOR, 5);
        }
    }

    /**
     * A Kiba impact capped at radius 9, plus nine ground arcs spread across the width.
     */
    private static void spawnGateImpact(final World world, final Vec3d center,
            final Vec3d direction, final double radius) {
        spawnKibaImpact(world, center, Math.min(9.0D, radius));
        Vec3d side = perpendicular(direction);
        for (int index = -4; index <= 4; ++index) {
            // Even indices reach 45% of radius ahead and odd ones 35% behind, giving a zigzag.
            // With radius 14 the lateral step is 3.5, so the arcs span -14 to 14 sideways.
            Vec3d forward = direction.func_186678_a((index & 1) == 0 ? radius * 0.45D : -radius * 0.35D);
            Vec3d ray = side.func_186678_a(index * radius / 4.0D).func_178787_e(forward);
            Vec3d endpoint = center.func_178787_e(ray)
                    .func_72441_c(0.0D, 0.20D + Math.abs(index) * 0.08D, 0.0D);
            spawnArc(world, center.func_72441_c(0.0D, 0.25D, 0.0D), endpoint, 8, 0.035F);
            Particles.spawnParticle(world, Particles.Types.SONIC_BOOM,
                    endpoint.field_72450_a, endpoint.field_72448_b, endpoint.field_72449_c, 1,
                    0.0D, 0.0D, 0.0D, 0.0D, 0.025D, 0.0D, DEEP_LIGHTNING_COLOR,
                    18 + Math.abs(index) * 2, 6, 240);
        }
    }

    /**
     * A burst gives 42 smoke particles plus a spiral and three stacked whirlpools; a refresh gives
     * 5 smoke particles. Both spread over 72% of the radius.
     */
    private static void spawnMist(final World world, final Vec3d center,
            final double radius, final boolean burst) {
        int count = burst ? 42 : 5;
        Particles.spawnParticle(world, Particles.Types.SMOKE,
                center.field_72450_a, center.field_72448_b + 1.2D, center.field_72449_c, count, radius * 0.72D,
                2.4D, radius * 0.72D, 0.0D, 0.015D, 0.0D,
                BLOOD_MIST_COLOR, burst ? 28 : 18, burst ? 14 : 8, 224);
        if (burst) {
            Particles.spawnParticle(world, Particles.Types.PORTAL_SPIRAL,
                    center.field_72450_a, center.field_72448_b + 1.1D, center.field_72449_c, 18,
                    0.15D, 0.25D, 0.15D,
                    0.0D, 0.0D, 0.0D, Math.max(2, MathHelper.func_76143_f(radius * 0.75D)),
                    SAMEHADA_COLOR, 7);
            for (int layer = 0; layer < 3; ++layer) {
                Particles.spawnParticle(world, Particles.Types.WHIRLPOOL,
                        center.field_72450_a, center.field_72448_b + 0.25D + layer * 0.85D, center.field_72449_c,
                        1, 0.0D, 0.0D, 0.0D, 0.0D, 0.025D, 0.0D,
                        layer == 1 ? SAMEHADA_CORE_COLOR : BLOOD_MIST_COLOR,
                        30 + layer * 8, 14, 224);
            }
        }
    }

    /**
     * Four whirlpools 90 degrees apart on a ring at 62% of radius (7.44 for radius 12), each
     * drifting towards a point 1.1 above the centre. A spiral is added on ages divisible by 20.
     */
    private static void spawnMistVortex(final World world, final Vec3d center,
            final double radius, final int age) {
        double phase = age * 0.19D;
        for (int index = 0; index < 4; ++index) {
            // The ring turns 0.19 rad per age. Because the caller uses ages divisible by 10, it
            // shifts 1.9 rad between calls.
            double angle = phase + index * Math.PI * 0.5D;
            Vec3d point = center.func_72441_c(Math.cos(angle) * radius * 0.62D,
                    0.6D + index * 0.42D, Math.sin(angle) * radius * 0.62D);
            Vec3d toward = center.func_72441_c(0.0D, 1.1D, 0.0D).func_178788_d(point).func_186678_a(0.045D);
            Particles.spawnParticle(world, Particles.Types.WHIRLPOOL,
                    point.field_72450_a, point.field_72448_b, point.field_72449_c, 1, 0.10D, 0.10D, 0.10D,
                    toward.field_72450_a, toward.field_72448_b, toward.field_72449_c,
                    index % 2 == 0 ? SAMEHADA_COLOR : BLOOD_MIST_COLOR, 12, 12, 224);
        }
        if (age % 20 == 0) {
            Particles.spawnParticle(world, Particles.Types.PORTAL_SPIRAL,
                    center.field_72450_a, center.field_72448_b + 1.0D, center.field_72449_c, 4,
                    0.0D, 0.0D, 0.0D,
                    0.0D, 0.0D, 0.0D, Math.max(2, MathHelper.func_76143_f(radius * 0.65D)),
                    SAMEHADA_CORE_COLOR, 5);
        }
    }

    /**
     * Eight puffs 45 degrees apart, alternating a single whirlpool and four smoke particles,
     * drifting outward and slightly up.
     */
    private static void spawnMistDissipation(final World world, final Vec3d center,
            final double radius) {
        for (int index = 0; index < 8; ++index) {
            double angle = index * Math.PI * 0.25D;
            Vec3d outward = new Vec3d(Math.cos(angle) * 0.22D, 0.09D,
                    Math.sin(angle) * 0.22D);
            Particles.spawnParticle(world, index % 2 == 0 ? Particles.Types.WHIRLPOOL
                            : Particles.Types.SMOKE, center.field_72450_a, center.field_72448_b + 1.0D,
                    center.field_72449_c,
                    index % 2 == 0 ? 1 : 4, 0.16D, 0.22D, 0.16D,
                    outward.field_72450_a, outward.field_72448_b, outward.field_72449_c,
                    index % 2 == 0 ? SAMEHADA_COLOR : BLOOD_MIST_COLOR,
                    Math.max(10, MathHelper.func_76143_f(radius * 1.4D)), 14, 224);
        }
    }

    /**
     * Sends a red tint to every player in a 22-block cube around the centre. Tint strength grows
     * with mist age and falls off with the viewer's distance beyond MIST_RADIUS.
     */
    private static void applyRedMistView(final World world, final Vec3d center,
            final int age) {
        double scanRadius = 22.0D;
        AxisAlignedBB scan = new AxisAlignedBB(center.field_72450_a - scanRadius,
                center.field_72448_b - scanRadius, center.field_72449_c - scanRadius,
                center.field_72450_a + scanRadius, center.field_72448_b + scanRadius,
                center.field_72449_c + scanRadius);
        // base = age/12 clamped to 0.10..1.0. At age 1 it is 0.10, and from age 12 on it is 1.0.
        float base = Math.min(1.0F, Math.max(0.10F, age / 12.0F));
        for (EntityPlayer viewer : world.func_72872_a(EntityPlayer.class, scan)) {
            Vec3d eye = viewer.func_174791_d()
                    .func_72441_c(0.0D, viewer.func_70047_e(), 0.0D);
            double distance = eye.func_72438_d(center);
            // Viewers inside the mist have a negative overflow, so they get the full base value.
            // Viewers more than 10 blocks past the edge are skipped.
            double overflow = distance - MIST_RADIUS;
            if (overflow > MIST_FALLOFF) continue;
            // At 17 blocks with full base the overflow is 5, giving a fade of 0.2. Overflow under
            // 1 divides by 1.
            float fade = (float) Math.min(1.0D, base
                    / Math.max(overflow, 1.0D));
            ProcedureRenderView.sendToPlayer(viewer, 12, 12,
                    MIST_RED, MIST_GREEN, MIST_BLUE, fade);
        }
    }

    /**
     * Particles flow from a drained target towards the mist centre at 9% of the gap per unit of
     * velocity. Nothing is drawn when the points are within 0.1 of each other.
     */
    private static void spawnMistLink(final World world, final Vec3d from,
            final Vec3d to) {
        Vec3d inward = to.func_178788_d(from);
        if (inward.func_189985_c() < 0.01D) return;
        Vec3d flow = inward.func_186678_a(0.09D);
        Particles.spawnParticle(world, Particles.Types.WHIRLPOOL,
                from.field_72450_a, from.field_72448_b, from.field_72449_c, 2, 0.12D, 0.18D, 0.12D,
                flow.field_72450_a, flow.field_72448_b, flow.field_72449_c, SAMEHADA_CORE_COLOR, 9, 12, 240);
        Particles.spawnParticle(world, Particles.Types.SMOKE,
                from.field_72450_a, from.field_72448_b, from.field_72449_c, 4, 0.16D, 0.22D, 0.16D,
                flow.field_72450_a * 0.65D, flow.field_72448_b * 0.65D, flow.field_72449_c * 0.65D,
                BLOOD_MIST_COLOR, 10, 12, 224);
    }

    /**
     * Charge visuals at the held point scale with age/40 capped at 1. A forward whirlpool is added
     * every fourth count, which means every other call, since only even counts arrive here.
     */
    private static void spawnSamehadaCharge(final EntityPlayer player, final int age) {
        double ratio = Math.min(1.0D, age / 40.0D);
        Vec3d hand = heldPoint(player);
        spawnHeldCharge(player, SAMEHADA_COLOR, 0.6D + ratio * 1.15D);
        Particles.spawnParticle(player.field_70170_p, Particles.Types.PORTAL_SPIRAL,
                hand.field_72450_a, hand.field_72448_b, hand.field_72449_c, 3, 0.040D, 0.040D, 0.040D,
                0.0D, 0.0D, 0.0D, ratio > 0.72D ? 2 : 1, SAMEHADA_CORE_COLOR,
                4 + MathHelper.func_76143_f(ratio * 4.0D));
        if (age % 4 == 0) {
            Vec3d look = normalizedLook(player);
            Particles.spawnParticle(player.field_70170_p, Particles.Types.WHIRLPOOL,
                    hand.field_72450_a, hand.field_72448_b, hand.field_72449_c, 1, 0, 0, 0,
                    look.field_72450_a * 0.018D, look.field_72448_b * 0.018D, look.field_72449_c * 0.018D,
                    SAMEHADA_CORE_COLOR, 9 + MathHelper.func_76143_f(ratio * 10.0D),
                    7, 240);
        }
    }

    /**
     * Scales with age/45 capped at 1. Particles emerge at a tip that extends from 0.45 to 1.55
     * along the look.
     */
    private static void spawnHiramekareiCharge(final EntityPlayer player, final int age) {
        double ratio = Math.min(1.0D, age / 45.0D);
        Vec3d hand = heldPoint(player);
        Vec3d look = normalizedLook(player);
        Vec3d tip = hand.func_178787_e(look.func_186678_a(0.45D + ratio * 1.10D));
        spawnHeldCharge(player, HIRAMEKAREI_COLOR, 0.55D + ratio * 1.30D);
        Particles.spawnParticle(player.field_70170_p, Particles.Types.WHIRLPOOL,
                tip.field_72450_a, tip.field_72448_b, tip.field_72449_c, 2, 0.05D, 0.05D, 0.05D,
                look.field_72450_a * 0.025D, look.field_72448_b * 0.025D, look.field_72449_c * 0.025D,
                HIRAMEKAREI_CORE_COLOR, 9 + MathHelper.func_76143_f(ratio * 14.0D), 8, 240);
        // A sweep on every eighth count, with roll alternating +24 and -24 between multiples of 16
        // and the other multiples of 8.
        if (age % 8 == 0) {
            spawnSweep(player, tip, look, HIRAMEKAREI_CORE_COLOR,
                    0.80F + (float) ratio * 1.25F, age % 16 == 0 ? 24.0F : -24.0F);
        }
    }

    /**
     * Smoke at the held point whose spread and third size argument both scale with the given
     * scale.
     */
    private static void spawnHeldCharge(final EntityPlayer player, final int color,
            final double scale) {
        Vec3d hand = heldPoint(player);
        Particles.spawnParticle(player.field_70170_p, Particles.Types.SMOKE,
                hand.field_72450_a, hand.field_72448_b, hand.field_72449_c, 3, 0.08D * scale, 0.08D * scale,
                0.08D * scale, 0.0D, 0.022D, 0.0D, color, 10,
                Math.max(2, MathHelper.func_76143_f(scale * 3.0D)), 240);
    }

    /**
     * A point 0.65 ahead of the eye and 0.32 lower along the full look; all charge visuals use it.
     */
    private static Vec3d heldPoint(final EntityPlayer player) {
        return player.func_174824_e(1.0F)
                .func_178787_e(normalizedLook(player).func_186678_a(0.65D))
                .func_72441_c(0.0D, -0.32D, 0.0D);
    }

    /**
     * Per-tick wave visuals. A sweep appears on even ages with roll flipping sign every other
     * time. A sonic boom appears every fourth age, and trailing smoke drifts opposite to the
     * flight.
     */
    private static void spawnSlicerVisual(final EntityPlayer owner,
            final SlicerWave wave, final int age) {
        if ((age & 1) == 0) {
            spawnSweep(owner, wave.position, wave.direction, SAMEHADA_COLOR,
                    1.20F + wave.power * 0.55F, (age & 3) == 0 ? 9.0F : -9.0F);
        }
        Particles.spawnParticle(owner.field_70170_p, Particles.Types.WHIRLPOOL,
                wave.position.field_72450_a, wave.position.field_72448_b, wave.position.field_72449_c, 1,
                0.06D * wave.power, 0.04D * wave.power, 0.06D * wave.power,
                wave.direction.field_72450_a * 0.045D, wave.direction.field_72448_b * 0.045D,
                wave.direction.field_72449_c * 0.045D, SAMEHADA_CORE_COLOR,
                MathHelper.func_76143_f(9.0D + wave.power * 5.0D), 6, 240);
        if (age % 4 == 0) {
            Particles.spawnParticle(owner.field_70170_p, Particles.Types.SONIC_BOOM,
                    wave.position.field_72450_a, wave.position.field_72448_b, wave.position.field_72449_c, 1,
                    0.0D, 0.0D, 0.0D, wave.direction.field_72450_a * 0.03D,
                    wave.direction.field_72448_b * 0.03D, wave.direction.field_72449_c * 0.03D,
                    SAMEHADA_COLOR,
                    MathHelper.func_76143_f(12.0D + wave.power * 6.0D), 5, 240);
        }
        Particles.spawnParticle(owner.field_70170_p, Particles.Types.SMOKE,
                wave.position.field_72450_a, wave.position.field_72448_b, wave.position.field_72449_c, 2,
                0.12D * wave.power, 0.08D * wave.power,
                0.12D * wave.power, -wave.direction.field_72450_a * 0.025D,
                -wave.direction.field_72448_b * 0.025D, -wave.direction.field_72449_c * 0.025D,
                SAMEHADA_COLOR, 9, MathHelper.func_76143_f(2.0D + wave.power),
                240);
    }

    /**
     * One sweep per released wave, fanned 0.10 rad apart, which is narrower than the waves' 0.14.
     * Only index 1 uses the core colour, so a single-wave release has none.
     */
    private static void spawnSlicerRelease(final EntityPlayer owner,
            final Vec3d origin, final Vec3d direction, final float power,
            final int count) {
        for (int index = 0; index < count; ++index) {
            // The same centred offset also sets roll, 14 degrees per step. With three waves that
            // is -14, 0 and 14.
            float angle = (index - (count - 1) * 0.5F) * 0.10F;
            spawnSweep(owner, origin.func_178787_e(direction.func_186678_a(index * 0.18D)),
                    direction.func_178785_b(angle).func_72432_b(),
                    index == 1 ? SAMEHADA_CORE_COLOR : SAMEHADA_COLOR,
                    1.45F + power * 0.70F, (index - (count - 1) * 0.5F) * 14.0F);
        }
        Particles.spawnParticle(owner.field_70170_p, Particles.Types.SONIC_BOOM,
                origin.field_72450_a, origin.field_72448_b, origin.field_72449_c, 1, 0.0D, 0.0D, 0.0D,
                direction.field_72450_a * 0.06D, direction.field_72448_b * 0.06D,
                direction.field_72449_c * 0.06D,
                SAMEHADA_CORE_COLOR,
                MathHelper.func_76143_f(16.0D + power * 8.0D), 7, 240);
    }

    /**
     * Three whirlpools at a hit point, scattered forward and 0.55 to either side, sized by power.
     */
    private static void spawnSlicerImpact(final World world, final Vec3d center,
            final Vec3d direction, final float power) {
        Vec3d side = perpendicular(direction);
        for (int index = -1; index <= 1; ++index) {
            Vec3d scatter = direction.func_178787_e(side.func_186678_a(index * 0.55D))
                    .func_72432_b().func_186678_a(0.14D);
            Particles.spawnParticle(world, Particles.Types.WHIRLPOOL,
                    center.field_72450_a, center.field_72448_b, center.field_72449_c, 1, 0.05D, 0.05D, 0.05D,
                    scatter.field_72450_a, scatter.field_72448_b, scatter.field_72449_c,
                    index == 0 ? SAMEHADA_CORE_COLOR : SAMEHADA_COLOR,
                    MathHelper.func_76143_f(10.0D + power * 4.0D), 7, 240);
        }
    }

    /**
     * A small spiral drifting back against the wave's direction where the wave ends.
     */
    private static void spawnSlicerDissipation(final World world, final Vec3d center,
            final Vec3d direction, final float power) {
        Particles.spawnParticle(world, Particles.Types.PORTAL_SPIRAL,
                center.field_72450_a, center.field_72448_b, center.field_72449_c, 7, 0.05D, 0.05D, 0.05D,
                -direction.field_72450_a * 0.02D, -direction.field_72448_b * 0.02D,
                -direction.field_72449_c * 0.02D,
                Math.max(1, MathHelper.func_76143_f(power * 0.7D)),
                SAMEHADA_COLOR, 5);
    }

    /**
     * Phase shifts the cadence so neighbouring shards of opposite parity flash on different ages.
     * Phase 0 sweeps roll -32 and phase 1 sweeps roll +32.
     */
    private static void spawnBoneShardVisual(final EntityPlayer owner,
            final Vec3d position, final Vec3d direction, final int phase,
            final int age) {
        World world = owner.field_70170_p;
        // Sweeps appear on every fourth combined age.
        if ((age + phase) % 4 == 0) {
            spawnSweep(owner, position, direction,
                    phase == 0 ? HIRAMEKAREI_CORE_COLOR : HIRAMEKAREI_COLOR,
                    0.55F + phase * 0.12F, phase == 0 ? -32.0F : 32.0F);
        }
        Particles.spawnParticle(world, Particles.Types.SONIC_BOOM,
                position.field_72450_a, position.field_72448_b, position.field_72449_c, 1, 0, 0, 0,
                direction.field_72450_a * 0.018D, direction.field_72448_b * 0.018D,
                direction.field_72449_c * 0.018D,
                HIRAMEKAREI_COLOR, 7 + phase * 2, 4);
        if ((age + phase) % 3 == 0) {
            Particles.spawnParticle(world, Particles.Types.WHIRLPOOL,
                    position.field_72450_a, position.field_72448_b, position.field_72449_c, 1,
                    0.02D, 0.02D, 0.02D,
                    direction.field_72450_a * 0.035D, direction.field_72448_b * 0.035D,
                    direction.field_72449_c * 0.035D,
                    HIRAMEKAREI_CORE_COLOR, 8 + phase * 2, 6, 240);
        }
        if ((age + phase) % 3 == 0) {
            Particles.spawnParticle(world, Particles.Types.SMOKE,
                    position.field_72450_a, position.field_72448_b, position.field_72449_c, 1,
                    0.025D, 0.025D, 0.025D,
                    -direction.field_72450_a * 0.020D, -direction.field_72448_b * 0.020D,
                    -direction.field_72449_c * 0.020D,
                    HIRAMEKAREI_COLOR, 8, 3, 240);
        }
    }

    /**
     * Three sweeps stacked 0.16 apart vertically and fanned 0.08 rad, plus a spiral drifting along
     * the look.
     */
    private static void spawnBoneVolleyRelease(final EntityPlayer owner,
            final Vec3d origin, final Vec3d look, final float power) {
        for (int index = -1; index <= 1; ++index) {
            Vec3d start = origin.func_72441_c(0.0D, index * 0.16D, 0.0D);
            spawnSweep(owner, start, look.func_178785_b(index * 0.08F).func_72432_b(),
                    index == 0 ? HIRAMEKAREI_CORE_COLOR : HIRAMEKAREI_COLOR,
                    1.25F + power * 0.48F, index * 28.0F);
        }
        Particles.spawnParticle(owner.field_70170_p, Particles.Types.PORTAL_SPIRAL,
                origin.field_72450_a, origin.field_72448_b, origin.field_72449_c, 10, 0.08D, 0.08D, 0.08D,
                look.field_72450_a * 0.02D, look.field_72448_b * 0.02D, look.field_72449_c * 0.02D,
                2, HIRAMEKAREI_CORE_COLOR, 6);
    }

    /**
     * Five bursts thrown back and up from the hit point. Java's remainder keeps -2, 0 and 2 as
     * whirlpools and makes -1 and 1 smoke.
     */
    private static void spawnBoneImpact(final World world, final Vec3d center,
            final Vec3d direction) {
        Vec3d side = perpendicular(direction);
        for (int index = -2; index <= 2; ++index) {
            Vec3d spread = direction.func_186678_a(-0.25D).func_178787_e(side.func_186678_a(index * 0.32D))
                    .func_72441_c(0.0D, 0.22D, 0.0D).func_72432_b().func_186678_a(0.16D);
            Particles.spawnParticle(world, index % 2 == 0 ? Particles.Types.WHIRLPOOL
                            : Particles.Types.SMOKE, center.field_72450_a, center.field_72448_b,
                    center.field_72449_c,
                    index % 2 == 0 ? 1 : 3, 0.06D, 0.06D, 0.06D,
                    spread.field_72450_a, spread.field_72448_b, spread.field_72449_c,
                    index == 0 ? HIRAMEKAREI_CORE_COLOR : HIRAMEKAREI_COLOR,
                    10, 7, 240);
        }
        Particles.spawnParticle(world, Particles.Types.SONIC_BOOM,
                center.field_72450_a, center.field_72448_b, center.field_72449_c, 1, 0, 0, 0,
                0, 0, 0, HIRAMEKAREI_CORE_COLOR, 18, 5, 240);
    }

    /**
     * A trail of five whirlpools from 0.55 to 2.87 blocks along the look, and an impact row 3.2
     * ahead. The row has five sweeps 0.52 apart, largest at the centre (3.60) and smallest at the
     * edges (2.90).
     */
    private static void spawnHammerVisual(final EntityPlayer owner,
            final Vec3d origin, final Vec3d look) {
        Vec3d side = perpendicular(look);
        Vec3d anvil = origin.func_178787_e(look.func_186678_a(3.2D)).func_72441_c(0.0D, 0.15D, 0.0D);
        for (int index = 0; index < 5; ++index) {
            Vec3d point = origin.func_178787_e(look.func_186678_a(0.55D + index * 0.58D));
            Particles.spawnParticle(owner.field_70170_p, Particles.Types.WHIRLPOOL,
                    point.field_72450_a, point.field_72448_b, point.field_72449_c, 1, 0.04D, 0.04D, 0.04D,
                    look.field_72450_a * 0.035D, look.field_72448_b * 0.035D, look.field_72449_c * 0.035D,
                    index % 2 == 0 ? HIRAMEKAREI_CORE_COLOR : HIRAMEKAREI_COLOR,
                    10 + index * 3, 8, 240);
        }
        for (int index = -2; index <= 2; ++index) {
            Vec3d point = anvil.func_178787_e(side.func_186678_a(index * 0.52D));
            spawnSweep(owner, point, look.func_178785_b(index * 0.055F).func_72432_b(),
                    index == 0 ? HIRAMEKAREI_CORE_COLOR : HIRAMEKAREI_COLOR,
                    2.90F + (2 - Math.abs(index)) * 0.35F, index * 18.0F);
            Particles.spawnParticle(owner.field_70170_p, Particles.Types.SMOKE,
                    point.field_72450_a, point.field_72448_b, point.field_72449_c, 3, 0.12D, 0.16D, 0.12D,
                    side.field_72450_a * index * 0.04D, 0.08D, side.field_72449_c * index * 0.04D,
                    index == 0 ? HIRAMEKAREI_CORE_COLOR : HIRAMEKAREI_COLOR,
                    15, 9, 240);
        }
        EntitySpecialEffect.spawn(owner.field_70170_p,
                EntitySpecialEffect.Type.ROTATING_LINES_COLOR_END,
                HIRAMEKAREI_CORE_COLOR, 4.5F, 7, anvil.field_72450_a, anvil.field_72448_b, anvil.field_72449_c);
        Particles.spawnParticle(owner.field_70170_p, Particles.Types.SONIC_BOOM,
                anvil.field_72450_a, anvil.field_72448_b, anvil.field_72449_c, 1, 0.0D, 0.0D, 0.0D,
                look.field_72450_a * 0.05D, look.field_72448_b * 0.05D, look.field_72449_c * 0.05D,
                HIRAMEKAREI_CORE_COLOR, 38, 7, 240);
    }

    /**
     * Spawns a sweep entity owned by the caster and oriented along direction, with the given roll.
     */
    private static void spawnSweep(final EntityLivingBase owner, final Vec3d position,
            final Vec3d direction, final int color, final float scale, final float roll) {
        Vec3d forward = direction.func_72432_b();
        EntitySweep.Base sweep = new EntitySweep.Base(owner, color, scale);
        sweep.func_70107_b(position.field_72450_a, position.field_72448_b, position.field_72449_c);
        // Yaw in degrees is atan2(x, z). Direction (0,0,1) gives 0 and (1,0,0) gives 90. Pitch is
        // the negated arcsine of y, clamped so rounding past 1 cannot yield NaN.
        sweep.field_70177_z = (float) (Math.atan2(forward.field_72450_a, forward.field_72449_c)
                * 180.0D / Math.PI);
        sweep.field_70125_A = (float) (-Math.asin(MathHelper.func_151237_a(forward.field_72448_b, -1.0D, 1.0D))
                * 180.0D / Math.PI);
        sweep.rotationRoll = roll;
        owner.field_70170_p.func_72838_d(sweep);
    }

    /**
     * Horizontal vector 90 degrees from direction, (-z, 0, x), normalised. For (0,0,1) it gives
     * (-1,0,0). A vertical direction falls back to (1,0,0).
     */
    private static Vec3d perpendicular(final Vec3d direction) {
        Vec3d side = new Vec3d(-direction.field_72449_c, 0.0D, direction.field_72450_a);
        return side.func_189985_c() < 1.0e-6D ? new Vec3d(1.0D, 0.0D, 0.0D)
                : side.func_72432_b();
    }

    /**
     * Looks the name up in the narutomod namespace via SoundEvent.field_187505_a and plays it in
     * the PLAYERS category. An unregistered name plays nothing, and pitch is clamped to 0.25..2.0.
     */
    private static void playNarutoSound(final World world, final Vec3d position,
            final String name, final float volume, final float pitch) {
        SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation(
                "narutomod", name));
        if (sound != null) {
            world.func_184148_a(null, position.field_72450_a, position.field_72448_b, position.field_72449_c,
                    sound, SoundCategory.PLAYERS, volume,
                    MathHelper.func_76131_a(pitch, 0.25F, 2.0F));
        }
    }

    /**
     * State of one dragon flight. Position, age and travelled advance during flight, while
     * captured and captureTicks drive the hold phase.
     */
    private static final class DragonCast {
        private final WeakReference<World> world;
        private final Vec3d direction;
        private final double maxDistance;
        private Vec3d position;
        /**
         * Weak, so a held target that is no longer referenced elsewhere does not stay alive
         * because of the dragon.
         */
        private WeakReference<EntityLivingBase> captured;
        private int age;
        /**
         * Reset to 0 on capture and counted up to 40 in tickDragon.
         */
        private int captureTicks;
        private double travelled;

        private DragonCast(final World world, final Vec3d position,
                final Vec3d direction, final double maxDistance) {
            this.world = new WeakReference<World>(world);
            this.position = position;
            this.direction = direction;
            this.maxDistance = maxDistance;
        }
    }

    /**
     * A pending gate: fixed centre and direction plus the age that tickGate compares against
     * GATE_WINDUP.
     */
    private static final class GateCast {
        private final WeakReference<World> world;
        private final Vec3d center;
        private final Vec3d direction;
        private int age;

        private GateCast(final World world, final Vec3d center,
                final Vec3d direction) {
            this.world = new WeakReference<World>(world);
            this.center = center;
            this.direction = direction;
        }
    }

    /**
     * An active mist: fixed centre and the age used for every cadence in tickMist.
     */
    private static final class MistCast {
        private final WeakReference<World> world;
        private final Vec3d center;
        private int age;

        private MistCast(final World world, final Vec3d center) {
            this.world = new WeakReference<World>(world);
            this.center = center;
        }
    }

    /**
     * Waves of one slicer release. The shared age drives visual cadence, while movement is per
     * wave.
     */
    private static final class SlicerCast {
        private final WeakReference<World> world;
        private final List<SlicerWave> waves = new ArrayList<SlicerWave>();
        private int age;

        private SlicerCast(final World world) {
            this.world = new WeakReference<World>(world);
        }
    }

    /**
     * A single slicer wave. Damage has already been divided by the wave count, and the hit set
     * limits each target to one hit from this wave.
     */
    private static final class SlicerWave {
        private final Vec3d direction;
        private final float power;
        private final float damage;
        private final Set<java.util.UUID> hit = new HashSet<java.util.UUID>();
        private Vec3d position;
        /**
         * Counted down before each movement check, so it staggers when the wave starts moving.
         */
        private int delay;
        private double travelled;

        private SlicerWave(final Vec3d position, final Vec3d direction,
                final float power, final float damage, final int delay) {
            this.position = position;
            this.direction = direction;
            this.power = power;
            this.damage = damage;
            this.delay = delay;
        }
    }

    /**
     * A bone volley. Damage and width are shared by all shards, and the hit set is shared too, so
     * each target takes damage from one shard at most.
     */
    private static final class BoneVolley {
        private final WeakReference<World> world;
        private final List<BoneShard> shards = new ArrayList<BoneShard>();
        private final Set<java.util.UUID> hit = new HashSet<java.util.UUID>();
        private final float damage;
        private final double width;
        private int age;

        private BoneVolley(final World world, final float damage,
                final double width) {
            this.world = new WeakReference<World>(world);
            this.damage = damage;
            this.width = width;
        }
    }

    /**
     * One shard's path. Phase, 0 or 1 from the index parity, selects its visual colour, roll and
     * cadence.
     */
    private static final class BoneShard {
        private final Vec3d direction;
        private final int phase;
        private Vec3d position;
        private double travelled;

        private BoneShard(final Vec3d position, final Vec3d direction,
                final int phase) {
            this.position = position;
            this.direction = direction;
            this.phase = phase;
        }
    }
}
