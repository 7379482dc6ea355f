/*
 * Server-side state for two sword techniques: a ground trap that binds hostile living entities
 * that come within its radius, and a frontal strike that damages and binds up to eight nearby
 * targets at once. Two static maps hold all state: TRAPS is keyed by owner UUID, so an owner has
 * at most one trap, and CAPTURES is keyed by target UUID, so a target is bound by at most one
 * capture at a time. One instance registered on the Forge event bus drives each server world's END
 * tick: updateTraps expires traps and scans for new victims, then updateCaptures pins bound
 * targets in place and expires them. The thread entities spawned for each capture are tracked
 * through weak references and killed whenever that capture or its trap ends.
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

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.Particles;
import net.narutomod.entity.EntitySweep;
import net.narutomod.item.ItemJutsu;

/*
 * Nuibari sword techniques: thread trap and massacre circle.
 */
public final class NuibariSwordSkills {
    /**
     * Used both as the half-width of the trap's scan box and as the radius of the horizontal
     * circle that filters it.
     */
    private static final double TRAP_RADIUS = 10.0D;
    /**
     * Compared in squared form, so a trap is dropped once its owner is more than 30 blocks from
     * the center, that is a squared distance above 900.
     */
    private static final double OWNER_MAX_DISTANCE = 30.0D;

    /**
     * Ticks added to the cast time to form the trap's endTick; the same count is given to the
     * marker entity as its life.
     */
    private static final int TRAP_LIFE = 1200;
    /**
     * Hard cap on any capture: capture() clamps every endTick to at most this many ticks after the
     * current world time.
     */
    private static final int MAX_BIND_TIME = 300;
    private static final int TRAP_BIND_TIME = MAX_BIND_TIME;
    private static final int MASSACRE_BIND_TIME = MAX_BIND_TIME;
    /**
     * Limits how many targets a trap holds at the same time; targets already released do not
     * count, as they leave captured but stay in capturedEver.
     */
    private static final int MAX_TRAP_CAPTURES = 12;
    /**
     * A trap scans only on world ticks divisible by this, for example 100, 105 and 110.
     */
    private static final int TRAP_SCAN_INTERVAL = 5;

    /**
     * Owner UUID to that owner's single active trap.
     */
    private static final Map<UUID, TrapState> TRAPS = new HashMap<>();
    /**
     * Target UUID to the capture binding it, whether that capture came from a trap or from the
     * massacre strike.
     */
    private static final Map<UUID, CaptureState> CAPTURES = new HashMap<>();
    /**
     * Guards registerEvents so the handler instance is added to the bus only once.
     */
    private static boolean registered;

    /**
     * The only instance is the one registerEvents puts on the event bus to receive tick and unload
     * events.
     */
    private NuibariSwordSkills() {
    }

    /**
     * Synchronized so the check and the set of the flag happen together and concurrent calls
     * cannot register two handlers.
     */
    public static synchronized void registerEvents() {
        if (!registered) {
            MinecraftForge.EVENT_BUS.register(new NuibariSwordSkills());
            registered = true;
        }
    }

    /* ===== Earth Spider Stitching ===== */

    public static boolean castEarthSpiderStitching(EntityPlayer owner) {
        // Runs only on the server side, and refuses a second trap while the owner's first is still
        // in TRAPS.
        if (owner == null || owner.field_70170_p.field_72995_K || TRAPS.containsKey(owner.func_110124_au())) {
            return false;
        }

        // The requested center lies 5 blocks out along the owner's facing with its Y dropped, so
        // looking straight up or down still places the trap level with the owner.
        Vec3d facing = horizontal(owner.func_70040_Z());
        Vec3d requested = owner.func_174791_d().func_178787_e(facing.func_186678_a(5.0D));
        // findGround searches down from three blocks above the owner's height; the center is
        // lifted 0.04 above the surface it returns.
        double ground = findGround(owner.field_70170_p, requested.field_72450_a, owner.field_70163_u, requested.field_72449_c);
        Vec3d center = new Vec3d(requested.field_72450_a, ground + 0.04D, requested.field_72449_c);
        TrapState trap = new TrapState(owner.field_70170_p, owner, center, SwordSkillSystem.now(owner) + TRAP_LIFE);
        NuibariThreadEntity marker = NuibariThreadEntity.createTrapMarker(owner.field_70170_p, center.field_72450_a,
                center.field_72448_b, center.field_72449_c, TRAP_LIFE);
        // The marker is remembered only if the world accepted it; the trap works the same without
        // a marker, and the kill helpers skip a null reference.
        if (owner.field_70170_p.func_72838_d(marker)) {
            trap.marker = new WeakReference<>(marker);
        }
        TRAPS.put(owner.func_110124_au(), trap);

        spawnTrapPlacementVisual(owner, center);
        sound(owner, "throw", 0.7F, 0.8F);
        owner.func_146105_b(new TextComponentTranslation("message.naruto_jutsu_addon.nuibari.trap_placed"), true);
        return true;
    }

    public static boolean hasActiveTrap(EntityPlayer owner) {
        return owner != null && TRAPS.containsKey(owner.func_110124_au());
    }

    /**
     * Removing the trap from TRAPS first means no tick update can add captures to it while it is
     * being resolved.
     */
    public static boolean triggerActiveTrap(EntityPlayer owner) {
        TrapState trap = owner == null ? null : TRAPS.remove(owner.func_110124_au());
        if (trap == null) {
            return false;
        }
        killTrapMarker(trap);
        // If the owner has changed world, the trap's captures are released with no damage, but the
        // call still reports success.
        if (trap.world.get() != owner.field_70170_p) {
            releaseTrapCaptures(trap);
            return true;
        }

        boolean hit = false;
        // Each captured target is unbound and its threads killed before damage, so a target that
        // fails isValidTarget is still freed.
        for (UUID targetId : new ArrayList<>(trap.captured)) {
            CaptureState capture = CAPTURES.remove(targetId);
            EntityLivingBase target = capture == null ? null : capture.target.get();
            killThreads(capture);
            // The 75 passed here becomes 225 once applyDamage triples it.
            if (target != null && isValidTarget(owner, target) && applyDamage(owner, target, 75.0F)) {
                spawnCutVisual(owner, target);
                hit = true;
            }
        }
        sound(owner, "swoosh", 1.1F, 0.75F);
        // The cut message is shown when at least one target took damage; otherwise the trap is
        // only reported as removed.
        owner.func_146105_b(new TextComponentTranslation(hit
                ? "message.naruto_jutsu_addon.nuibari.trap_cut"
                : "message.naruto_jutsu_addon.nuibari.trap_removed"), true);
        return true;
    }

    /* ===== Massacre Circle ===== */

    public static boolean castMassacreCircle(EntityPlayer owner) {
        // Unlike the trap, this strike needs no cooldown or state check here and can be cast
        // repeatedly.
        if (owner == null || owner.field_70170_p.field_72995_K) {
            return false;
        }

        Vec3d facing = horizontal(owner.func_70040_Z());
        // The box is centered 4 blocks ahead and spans 6 blocks each way on X and Z, 3 below and 4
        // above the center's height.
        Vec3d center = owner.func_174791_d().func_178787_e(facing.func_186678_a(4.0D));
        AxisAlignedBB box = new AxisAlignedBB(center.field_72450_a - 6.0D, center.field_72448_b - 3.0D, center.field_72449_c - 6.0D,
                center.field_72450_a + 6.0D, center.field_72448_b + 4.0D, center.field_72449_c + 6.0D);
        // A minimum dot product of 0.05 between the flattened unit vectors accepts targets within
        // about 87 degrees of the facing on either side.
        List<EntityLivingBase> targets = owner.field_70170_p.func_175647_a(EntityLivingBase.class, box, entity ->
                isValidTarget(owner, entity) && isInFront(owner, entity, 0.05D));
        // Ascending order by owner::func_70068_e, so the eight-target limit below applies to the
        // first eight entries in that order.
        targets.sort(Comparator.comparingDouble(owner::func_70068_e));

        // With no candidates the cast fails before any visual or sound is produced.
        if (targets.isEmpty()) {
            owner.func_146105_b(new TextComponentTranslation("message.naruto_jutsu_addon.sword_skill.no_target"), true);
            return false;
        }

        spawnMassacreCastVisual(owner);
        int count = 0;
        long end = SwordSkillSystem.now(owner) + MASSACRE_BIND_TIME;
        for (EntityLivingBase target : targets) {
            // The counter increases before the capture check, so targets that are already bound or
            // that refuse damage still use up one of the eight slots.
            if (count++ >= 8) {
                break;
            }
            if (CAPTURES.containsKey(target.func_110124_au())) {
                continue;
            }
            // A target is bound only if the 35 damage, tripled to 105, was accepted.
            if (applyDamage(owner, target, 35.0F)) {
                // Massacre captures pass no trap and use raised thread anchors.
                capture(owner, target, end, null, true);
            }
        }
        sound(owner, "throw", 1.0F, 1.15F);
        sound(owner, "swoosh", 0.9F, 0.9F);
        return true;
    }

    /* ===== State ticking and cleanup ===== */

    public static void tickPlayer(EntityPlayer player) {
        // Only the trap is checked here: when the owner is in a different world from the trap, the
        // trap is dropped and its captures released.
        if (player == null) {
            return;
        }
        TrapState trap = TRAPS.get(player.func_110124_au());
        if (trap != null && trap.world.get() != player.field_70170_p) {
            TRAPS.remove(player.func_110124_au());
            releaseTrapCaptures(trap);
        }
    }

    /**
     * Captures are keyed by target, so finding one owned by this player means scanning every
     * entry.
     */
    public static boolean hasActiveState(EntityPlayer player) {
        if (player == null) {
            return false;
        }
        UUID id = player.func_110124_au();
        if (TRAPS.containsKey(id)) {
            return true;
        }
        for (CaptureState capture : CAPTURES.values()) {
            EntityPlayer owner = capture.owner.get();
            if (owner != null && owner.func_110124_au().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Releases the player's trap and then every capture the player owns, including massacre
     * captures that belong to no trap.
     */
    public static void clearPlayer(EntityPlayer player) {
        TrapState trap = TRAPS.remove(player.func_110124_au());
        if (trap != null) {
            releaseTrapCaptures(trap);
        }

        // Removal goes through the iterator so entries can be dropped while the map is being
        // walked.
        Iterator<Map.Entry<UUID, CaptureState>> iterator = CAPTURES.entrySet().iterator();
        while (iterator.hasNext()) {
            CaptureState capture = iterator.next().getValue();
            EntityPlayer owner = capture.owner.get();
            if (owner != null && owner.func_110124_au().equals(player.func_110124_au())) {
                // Takes the target out of its trap's captured list if that trap is still
                // registered; for the player's own trap, removed above, this does nothing.
                removeFromTrap(capture, capture.target.get());
                killThreads(capture);
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent event) {
        // Only the END phase on the server side does any work, so each world runs its update once
        // per tick.
        if (event.phase != TickEvent.Phase.END || event.world.field_72995_K) {
            return;
        }
        // Traps update before captures, so a target caught during this scan is already held in
        // place by updateCaptures in the same tick.
        updateTraps(event.world);
        updateCaptures(event.world);
    }

    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload event) {
        // Traps in the unloading world release their captures and are removed from TRAPS.
        Iterator<Map.Entry<UUID, TrapState>> trapIterator = TRAPS.entrySet().iterator();
        while (trapIterator.hasNext()) {
            TrapState trap = trapIterator.next().getValue();
            if (trap.world.get() == event.getWorld()) {
                releaseTrapCaptures(trap);
                trapIterator.remove();
            }
        }

        // Captures left in the unloading world, such as those from the massacre strike, are
        // dropped from the map here.
        Iterator<Map.Entry<UUID, CaptureState>> captureIterator = CAPTURES.entrySet().iterator();
        while (captureIterator.hasNext()) {
            if (captureIterator.next().getValue().world.get() == event.getWorld()) {
                captureIterator.remove();
            }
        }
    }

    /* ===== Internal update helpers ===== */

    private static void updateTraps(World world) {
        // Time for expiry and scan cadence comes from this world's own clock.
        long now = world.func_82737_E();
        Iterator<Map.Entry<UUID, TrapState>> iterator = TRAPS.entrySet().iterator();
        while (iterator.hasNext()) {
            TrapState trap = iterator.next().getValue();
            // Each world's tick only handles the traps that were placed in that world.
            if (trap.world.get() != world) {
                continue;
            }
            EntityPlayer owner = trap.owner.get();
            // A trap ends when its owner is gone or dead, when its life has run out, or when the
            // owner is more than 30 blocks from its center.
            if (owner == null || !owner.func_70089_S() || now >= trap.endTick
                    || owner.func_70092_e(trap.center.field_72450_a, trap.center.field_72448_b, trap.center.field_72449_c)
                    > OWNER_MAX_DISTANCE * OWNER_MAX_DISTANCE) {
                releaseTrapCaptures(trap);
                iterator.remove();
                continue;
            }

            // The scan is skipped entirely once the trap already holds its maximum number of
            // targets.
            if (now % TRAP_SCAN_INTERVAL == 0L && trap.captured.size() < MAX_TRAP_CAPTURES) {
                // The box is only a first cut; the horizontal circle test then drops its corners,
                // e.g. a target offset (7, 7) has a squared distance of 98 and is kept, while (8,
                // 7) gives 113 and is dropped.
                AxisAlignedBB area = new AxisAlignedBB(trap.center.field_72450_a - TRAP_RADIUS, trap.center.field_72448_b - 3.0D,
                        trap.center.field_72449_c - TRAP_RADIUS, trap.center.field_72450_a + TRAP_RADIUS,
                        trap.center.field_72448_b + 4.0D, trap.center.field_72449_c + TRAP_RADIUS);
                for (EntityLivingBase target : world.func_175647_a(EntityLivingBase.class, area, entity ->
                        isValidTarget(owner, entity) && horizontalDistanceSq(entity.func_174791_d(), trap.center) <= TRAP_RADIUS * TRAP_RADIUS)) {
                    // capturedEver keeps a released target from being caught again by the same
                    // trap.
                    if (CAPTURES.containsKey(target.func_110124_au()) || trap.capturedEver.contains(target.func_110124_au())) {
                        continue;
                    }
                    // The capture lasts 300 ticks from now, and the owner is told the target's
                    // name and block coordinates.
                    if (capture(owner, target, now + TRAP_BIND_TIME, trap, false)) {
                        owner.func_146105_b(new TextComponentTranslation("message.naruto_jutsu_addon.nuibari.trap_caught",
                                target.func_70005_c_(), (int) Math.floor(target.field_70165_t), (int) Math.floor(target.field_70163_u),
                                (int) Math.floor(target.field_70161_v)), true);
                    }
                    // Stops mid-scan as soon as the trap is full, leaving the remaining candidates
                    // unbound.
                    if (trap.captured.size() >= MAX_TRAP_CAPTURES) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Each live capture is re-pinned every tick, which is what keeps the target from moving.
     */
    private static void updateCaptures(World world) {
        long now = world.func_82737_E();
        Iterator<Map.Entry<UUID, CaptureState>> iterator = CAPTURES.entrySet().iterator();
        while (iterator.hasNext()) {
            CaptureState capture = iterator.next().getValue();
            if (capture.world.get() != world) {
                continue;
            }
            EntityLivingBase target = capture.target.get();
            EntityPlayer owner = capture.owner.get();
            // A capture also ends early if the target stops passing isValidTarget, for example by
            // becoming the owner's ally.
            if (target == null || owner == null || !target.func_70089_S() || !owner.func_70089_S()
                    || !isValidTarget(owner, target) || now >= capture.endTick) {
                // Freeing the trap's slot first lets the trap catch a different target on a later
                // scan.
                removeFromTrap(capture, target);
                killThreads(capture);
                iterator.remove();
                continue;
            }

            hold(target, capture.anchor);
            // Particles are emitted only when the target's field_70173_aa is a multiple of 4.
            if ((target.field_70173_aa & 3) == 0) {
                Particles.spawnParticle(world, Particles.Types.SMOKE, target.field_70165_t,
                        target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v,
                        2, target.field_70130_N * 0.35D, target.field_70131_O * 0.35D, target.field_70130_N * 0.35D, 0.0D, 0.01D, 0.0D,
                        new int[]{1081636984, 12, 2, 240, 0xFFFFFFFF, 0});
            }
        }
    }

    /**
     * Fails only when the target is already bound; spawning threads is best effort and does not
     * affect the result.
     */
    private static boolean capture(EntityPlayer owner, EntityLivingBase target, long endTick, TrapState trap, boolean elevatedAnchors) {
        if (CAPTURES.containsKey(target.func_110124_au())) {
            return false;
        }

        // The target is held at the position it had when it was caught.
        Vec3d anchor = target.func_174791_d();
        long now = owner.field_70170_p.func_82737_E();
        // For example, an endTick of now + 1200 is cut to now + 300, while the usual now + 300 is
        // kept.
        long safeEndTick = Math.min(endTick, now + MAX_BIND_TIME);
        // trapOwner is set only for trap captures, which is how removeFromTrap knows which trap's
        // list to update.
        CaptureState capture = new CaptureState(owner.field_70170_p, owner, target, anchor, safeEndTick,
                trap == null ? null : owner.func_110124_au());
        CAPTURES.put(target.func_110124_au(), capture);

        if (trap != null) {
            trap.captured.add(target.func_110124_au());
            trap.capturedEver.add(target.func_110124_au());
        }

        // Thread life is the remaining bind time, never less than 1 tick.
        int life = (int) Math.max(1L, safeEndTick - now);
        // four thread anchors placed diagonally around the target
        for (int index = 0; index < 4; ++index) {
            // The angles are 45, 135, 225 and 315 degrees; with a radius of 2.4 each anchor sits
            // about 1.70 blocks out on both X and Z.
            double angle = Math.PI * 0.5D * index + Math.PI * 0.25D;
            double radius = 2.4D;
            double x = target.field_70165_t + Math.cos(angle) * radius;
            double z = target.field_70161_v + Math.sin(angle) * radius;
            // Each anchor sits on the ground below its own column, 0.08 above the surface.
            double y = findGround(owner.field_70170_p, x, target.field_70163_u, z) + 0.08D;
            if (elevatedAnchors) {
                // Raised anchors alternate heights: indexes 0 and 2 are lifted 0.3, indexes 1 and
                // 3 are lifted 1.2.
                y += (index & 1) == 0 ? 0.3D : 1.2D;
            }
            NuibariThreadEntity thread = new NuibariThreadEntity(owner.field_70170_p, x, y, z, target, owner, life,
                    elevatedAnchors ? (byte) 1 : (byte) 0, index);
            // Only threads the world accepted are tracked, so killThreads touches only entities
            // that really spawned.
            if (owner.field_70170_p.func_72838_d(thread)) {
                capture.threads.add(new WeakReference<>(thread));
            }
        }

        spawnCaptureVisual(owner, target, elevatedAnchors);
        return true;
    }

    /**
     * Clears motion and fall distance each tick so no momentum or fall damage builds while the
     * target is held.
     */
    private static void hold(EntityLivingBase target, Vec3d anchor) {
        target.field_70159_w = 0.0D;
        target.field_70181_x = 0.0D;
        target.field_70179_y = 0.0D;
        target.field_70143_R = 0.0F;
        target.field_70133_I = true;

        // Player targets are moved through their field_71135_a connection with their current
        // rotation kept; other entities have their position set directly.
        if (target instanceof EntityPlayerMP) {
            EntityPlayerMP player = (EntityPlayerMP) target;
            player.field_71135_a.func_147364_a(anchor.field_72450_a, anchor.field_72448_b, anchor.field_72449_c,
                    player.field_70177_z, player.field_70125_A);
        } else {
            target.func_70107_b(anchor.field_72450_a, anchor.field_72448_b, anchor.field_72449_c);
        }
    }

    /**
     * Releases every capture in the trap's list and clears that list, but leaves capturedEver so
     * the same targets stay immune.
     */
    private static void releaseTrapCaptures(TrapState trap) {
        killTrapMarker(trap);
        for (UUID targetId : new ArrayList<>(trap.captured)) {
            CaptureState capture = CAPTURES.remove(targetId);
            killThreads(capture);
        }
        trap.captured.clear();
    }

    /**
     * Safe on a null trap or a missing marker; the reference is cleared after use so a second call
     * does nothing.
     */
    private static void killTrapMarker(TrapState trap) {
        if (trap == null || trap.marker == null) {
            return;
        }
        NuibariThreadEntity marker = trap.marker.get();
        if (marker != null && !marker.field_70128_L) {
            marker.func_70106_y();
        }
        trap.marker.clear();
    }

    /**
     * Accepts null because CAPTURES.remove returns null for targets that were already released.
     */
    private static void killThreads(CaptureState capture) {
        if (capture == null) {
            return;
        }
        for (WeakReference<NuibariThreadEntity> reference : capture.threads) {
            NuibariThreadEntity thread = reference.get();
            if (thread != null && !thread.field_70128_L) {
                thread.func_70106_y();
            }
        }
        capture.threads.clear();
    }

    /**
     * Massacre captures have no trapOwner and return at once.
     */
    private static void removeFromTrap(CaptureState capture, EntityLivingBase target) {
        if (capture.trapOwner == null) {
            return;
        }
        TrapState trap = TRAPS.get(capture.trapOwner);
        if (trap != null && target != null) {
            trap.captured.remove(target.func_110124_au());
        }
    }

    /* ===== Targeting helpers ===== */

    private static boolean isValidTarget(EntityPlayer owner, EntityLivingBase target) {
        // A target must be alive, not the owner, accepted by ItemJutsu.canTarget, not a squad
        // ally, and must pass func_184191_r checks in both directions.
        return target != null && target != owner && target.func_70089_S() && ItemJutsu.canTarget(target)
                && !SquadManager.areAllies(owner, target) && !owner.func_184191_r(target) && !target.func_184191_r(owner);
    }

    /**
     * Every hit is tripled, so 35 becomes 105 and 75 becomes 225; field_70172_ad is zeroed so the
     * hit can land, and its old value is put back only if the hit was refused.
     */
    private static boolean applyDamage(EntityPlayer owner, EntityLivingBase target, float amount) {
        int previousResistance = target.field_70172_ad;
        target.field_70172_ad = 0;
        boolean applied = target.func_70097_a(DamageSource.func_76365_a(owner), amount * 3.0F);
        if (!applied) {
            target.field_70172_ad = previousResistance;
        }
        return applied;
    }

    private static boolean isInFront(EntityPlayer player, EntityLivingBase target, double minDot) {
        Vec3d toTarget = target.func_174791_d().func_178788_d(player.func_174791_d());
        // A target standing at the player's exact position counts as in front.
        if (toTarget.func_189985_c() < 1.0E-6D) {
            return true;
        }
        return horizontal(player.func_70040_Z()).func_72430_b(horizontal(toTarget)) >= minDot;
    }

    private static Vec3d horizontal(Vec3d vector) {
        Vec3d flat = new Vec3d(vector.field_72450_a, 0.0D, vector.field_72449_c);
        // Drops Y; if the remaining XZ vector is almost zero, such as when looking straight up, it
        // falls back to the unit +Z vector so callers never get a zero direction.
        return flat.func_189985_c() < 1.0E-8D ? new Vec3d(0.0D, 0.0D, 1.0D) : flat.func_72432_b();
    }

    private static double horizontalDistanceSq(Vec3d first, Vec3d second) {
        double x = first.field_72450_a - second.field_72450_a;
        double z = first.field_72449_c - second.field_72449_c;
        return x * x + z * z;
    }

    /**
     * Starts three blocks above startY, capped two below the world's func_72940_L, and checks at
     * most 16 blocks downward; e.g. a startY of 64.5 checks y = 67 down to 52.
     */
    private static double findGround(World world, double x, double startY, double z) {
        int blockX = (int) Math.floor(x);
        int blockZ = (int) Math.floor(z);
        int y = Math.min(world.func_72940_L() - 2, (int) Math.floor(startY) + 3);

        for (int steps = 0; steps < 16 && y > 0; ++steps, --y) {
            BlockPos pos = new BlockPos(blockX, y, blockZ);
            // Returns the top face of the first block whose material passes func_76230_c; if none
            // is found, the original startY is returned.
            if (world.func_180495_p(pos).func_185904_a().func_76230_c()) {
                return y + 1.0D;
            }
        }
        return startY;
    }

    /* ===== Visuals ===== */

    private static void spawnCutVisual(EntityPlayer owner, EntityLivingBase target) {
        // Six sweeps alternate pitch between -18 and 18, fan their yaw from 70 degrees left of the
        // owner in 31-degree steps, and climb from 0.18 to 0.855 of the target's height.
        for (int index = 0; index < 6; ++index) {
            EntitySweep.Base sweep = new EntitySweep.Base(owner, index % 2 == 0 ? -521670411 : -1599423288, 1.45F + index * 0.16F);
            sweep.func_70107_b(target.field_70165_t, target.field_70163_u + target.field_70131_O * (0.18D + index * 0.135D),
                    target.field_70161_v);
            sweep.field_70177_z = owner.field_70177_z - 70.0F + index * 31.0F;
            sweep.field_70125_A = index % 2 == 0 ? -18.0F : 18.0F;
            owner.field_70170_p.func_72838_d(sweep);
        }
        Particles.spawnParticle(owner.field_70170_p, Particles.Types.SUSPENDED, target.field_70165_t,
                target.field_70163_u + target.field_70131_O * 0.52D, target.field_70161_v, 28, target.field_70130_N * 0.42D,
                target.field_70131_O * 0.45D, target.field_70130_N * 0.42D, 0.0D, 0.025D, 0.0D,
                new int[]{-388110354, 8, 18});
        Particles.spawnParticle(owner.field_70170_p, Particles.Types.SMOKE, target.field_70165_t,
                target.field_70163_u + target.field_70131_O * 0.48D, target.field_70161_v, 7, target.field_70130_N * 0.28D,
                target.field_70131_O * 0.28D, target.field_70130_N * 0.28D, 0.0D, 0.015D, 0.0D,
                new int[]{1619564192, 7, 16, 240, 0xFFFFFFFF, 0});
    }

    private static void spawnTrapPlacementVisual(EntityPlayer owner, Vec3d center) {
        Particles.spawnParticle(owner.field_70170_p, Particles.Types.SUSPENDED, center.field_72450_a, center.field_72448_b + 0.08D,
                center.field_72449_c, 24, 0.75D, 0.08D, 0.75D, 0.0D, 0.018D, 0.0D, new int[]{-791158296, 7, 22});
        // Four flat sweeps on the 45-degree diagonals, 0.55 blocks from the center, each pitched
        // 82 degrees.
        for (int index = 0; index < 4; ++index) {
            EntitySweep.Base sweep = new EntitySweep.Base(owner, 1889448124, 1.15F + index * 0.18F);
            double angle = index * Math.PI * 0.5D + Math.PI * 0.25D;
            sweep.func_70107_b(center.field_72450_a + Math.cos(angle) * 0.55D, center.field_72448_b + 0.06D,
                    center.field_72449_c + Math.sin(angle) * 0.55D);
            sweep.field_70177_z = (float) Math.toDegrees(angle);
            sweep.field_70125_A = 82.0F;
            owner.field_70170_p.func_72838_d(sweep);
        }
    }

    private static void spawnMassacreCastVisual(EntityPlayer owner) {
        Vec3d look = horizontal(owner.func_70040_Z());
        Vec3d origin = owner.func_174824_e(1.0F).func_178787_e(look.func_186678_a(1.35D));
        // Five sweeps from index -2 to 2: the middle one gets the largest scale, 2.05 + 0.44 =
        // 2.49, and the outer ones 2.05; yaw spreads 22 degrees per step.
        for (int index = -2; index <= 2; ++index) {
            EntitySweep.Base sweep = new EntitySweep.Base(owner, index == 0 ? -521998862 : -1599554618,
                    2.05F + (2 - Math.abs(index)) * 0.22F);
            Vec3d point = origin.func_178787_e(look.func_186678_a((index + 2) * 0.22D));
            sweep.func_70107_b(point.field_72450_a, point.field_72448_b - 0.18D + Math.abs(index) * 0.08D, point.field_72449_c);
            sweep.field_70177_z = owner.field_70177_z + index * 22.0F;
            sweep.field_70125_A = index * 8.0F;
            owner.field_70170_p.func_72838_d(sweep);
        }
        Particles.spawnParticle(owner.field_70170_p, Particles.Types.SUSPENDED, origin.field_72450_a, origin.field_72448_b,
                origin.field_72449_c, 20, 0.55D, 0.38D, 0.55D,
                look.field_72450_a * 0.16D, 0.01D, look.field_72449_c * 0.16D, new int[]{-656611605, 7, 16});
    }

    /**
     * The massacre variant emits more particles and adds a sweep whose yaw and pitch sign come
     * from the target's entity id.
     */
    private static void spawnCaptureVisual(EntityPlayer owner, EntityLivingBase target, boolean massacre) {
        Particles.spawnParticle(owner.field_70170_p, Particles.Types.SUSPENDED, target.field_70165_t,
                target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v, massacre ? 18 : 11,
                target.field_70130_N * 0.30D, target.field_70131_O * 0.32D, target.field_70130_N * 0.30D,
                0.0D, 0.012D, 0.0D, new int[]{massacre ? -522064912 : -1195784498, massacre ? 8 : 6, 16});
        if (massacre) {
            EntitySweep.Base sweep = new EntitySweep.Base(owner, -1059790618, 1.25F);
            sweep.func_70107_b(target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v);
            sweep.field_70177_z = owner.field_70177_z + target.func_145782_y() * 37.0F;
            sweep.field_70125_A = (target.func_145782_y() & 1) == 0 ? -22.0F : 22.0F;
            owner.field_70170_p.func_72838_d(sweep);
        }
    }

    /**
     * Sounds are looked up by id in the narutomod namespace; an id with no registered sound is
     * skipped without error.
     */
    private static void sound(EntityPlayer player, String id, float volume, float pitch) {
        SoundEvent event = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", id));
        if (event != null) {
            player.field_70170_p.func_184148_a(null, player.field_70165_t, player.field_70163_u, player.field_70161_v, event,
                    SoundCategory.PLAYERS, volume, pitch);
        }
    }

    /* ===== State classes ===== */

    private static final class TrapState {
        /**
         * World and owner are held weakly; once the owner reference is cleared, the next update
         * releases the trap.
         */
        private final WeakReference<World> world;
        private final WeakReference<EntityPlayer> owner;
        private final Vec3d center;
        private final long endTick;
        /**
         * captured holds the targets currently bound; capturedEver holds every target the trap has
         * ever bound and is never cleared.
         */
        private final List<UUID> captured = new ArrayList<>();
        private final Set<UUID> capturedEver = new HashSet<>();
        /**
         * Stays null if the marker failed to spawn.
         */
        private WeakReference<NuibariThreadEntity> marker;

        private TrapState(World world, EntityPlayer owner, Vec3d center, long endTick) {
            this.world = new WeakReference<>(world);
            this.owner = new WeakReference<>(owner);
            this.center = center;
            this.endTick = endTick;
        }
    }

    private static final class CaptureState {
        private final WeakReference<World> world;
        private final WeakReference<EntityPlayer> owner;
        private final WeakReference<EntityLivingBase> target;
        private final Vec3d anchor;
        private final long endTick;
        /**
         * UUID of the trap's owner for trap captures, null for massacre captures.
         */
        private final UUID trapOwner;
        /**
         * Weak references to the spawned thread entities, killed and cleared together when the
         * capture ends.
         */
        private final List<WeakReference<NuibariThreadEntity>> threads = new ArrayList<>();

        private CaptureState(World world, EntityPlayer owner, EntityLivingBase target, Vec3d anchor, long endTick, UUID trapOwner) {
            this.world = new WeakReference<>(world);
            this.owner = new WeakReference<>(owner);
            this.target = new WeakReference<>(target);
            this.anchor = anchor;
            this.endTick = endTick;
            this.trapOwner = trapOwner;
        }
    }
}
