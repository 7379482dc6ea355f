/*
 * Adds tactical behaviour to living NPCs whose classes sit in the NarutoMod entity package, driven
 * by Forge events once register has been called. Joining seeds a per-NPC TacticalState and adjusts
 * follow range, hazard path priorities and ground navigation options from config. Each update
 * remembers or recalls a target, then on a staggered tick looks at it, jumps, dodges arrows, keeps
 * ranged spacing or re-paths toward a flanking point. Taking damage records the attacker and turns
 * nearby allied NPCs onto it. All state lives in one shared weak map keyed by NPC, and
 * NarutoJutsuAddonConfig gates every behaviour.
 */
package com.dalnevo.jutsus.ai;

import com.dalnevo.jutsus.NarutoJutsuAddon;
import com.dalnevo.jutsus.config.NarutoJutsuAddonConfig;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IRangedAttackMob;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.RandomPositionGenerator;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class NarutoNpcAiHandler {

    private static final String NARUTO_ENTITY_PACKAGE = "net.narutomod.entity.";
    /**
     * Weak keys mean an entry never keeps its NPC alive; onUpdate and onHurt rebuild missing
     * entries on demand, so losing one only resets memory and stuck tracking.
     */
    private static final Map<EntityLiving, TacticalState> STATES = new WeakHashMap<>();
    private static final NarutoNpcAiHandler INSTANCE = new NarutoNpcAiHandler();
    /**
     * Guards register so repeated calls neither subscribe twice to the event bus nor rescan the
     * entity registry.
     */
    private static boolean registered;

    private NarutoNpcAiHandler() {
    }

    public static synchronized void register() {
        if (!registered) {
            registered = true;
            MinecraftForge.EVENT_BUS.register(INSTANCE);
            // Runs after subscription; it adds any NarutoMod living entity types to the config,
            // which is saved only if something was added.
            discoverNpcTypes();
            NarutoJutsuAddon.logger.info("Installed tactical AI support for NarutoMod NPCs");
        }
    }

    @SubscribeEvent
    public void onJoin(EntityJoinWorldEvent event) {
        if (event.getWorld().field_72995_K || !(event.getEntity() instanceof EntityLiving)) return;
        EntityLiving npc = (EntityLiving) event.getEntity();
        if (!NarutoJutsuAddonConfig.enabled || !isNarutoNpc(npc) || !NarutoJutsuAddonConfig.isNpcEnabled(npc)) return;

        // Replaces any state left from an earlier join of the same entity object, clearing target
        // memory and the stationary count.
        STATES.put(npc, new TacticalState(npc));
        IAttributeInstance follow = npc.func_110148_a(SharedMonsterAttributes.field_111265_b);
        // The value is only ever raised: with a minimum of 32, a current value of 20 becomes 32,
        // while 40 stays 40.
        if (follow != null && follow.func_111125_b() < NarutoJutsuAddonConfig.minimumFollowRange) {
            follow.func_111128_a(NarutoJutsuAddonConfig.minimumFollowRange);
        }
        if (NarutoJutsuAddonConfig.hazardAvoidanceEnabled) {
            npc.func_184644_a(PathNodeType.LAVA, NarutoJutsuAddonConfig.lavaPriority);
            npc.func_184644_a(PathNodeType.DAMAGE_FIRE, NarutoJutsuAddonConfig.damageFirePriority);
            npc.func_184644_a(PathNodeType.DANGER_FIRE, NarutoJutsuAddonConfig.dangerFirePriority);
        }
        if (npc.func_70661_as() instanceof PathNavigateGround) {
            PathNavigateGround ground = (PathNavigateGround) npc.func_70661_as();
            ground.func_179693_d(NarutoJutsuAddonConfig.canSwim);
            ground.func_179691_c(NarutoJutsuAddonConfig.canEnterDoors);
        }
    }

    @SubscribeEvent
    public void onUpdate(LivingEvent.LivingUpdateEvent event) {
        if (event.getEntityLiving().field_70170_p.field_72995_K || !(event.getEntityLiving() instanceof EntityLiving)) return;
        EntityLiving npc = (EntityLiving) event.getEntityLiving();
        if (!NarutoJutsuAddonConfig.enabled || !isNarutoNpc(npc) || !NarutoJutsuAddonConfig.isNpcEnabled(npc) || !npc.func_70089_S()) {
            return;
        }

        // State is created here when the join handler made none for this NPC.
        TacticalState state = STATES.get(npc);
        if (state == null) {
            state = new TacticalState(npc);
            STATES.put(npc, state);
        }
        long now = npc.field_70170_p.func_82737_E();
        EntityLivingBase target = npc.func_70638_az();
        // A valid current target refreshes memory, with the third call's result passed as the
        // visible flag. Otherwise, if memory is enabled, a recalled target is set back on the NPC.
        if (validTarget(npc, target)) {
            state.remember(target, now, npc.func_70635_at().func_75522_a(target));
        } else {
            target = NarutoJutsuAddonConfig.targetMemoryEnabled ? state.recall(npc, now) : null;
            if (target != null) npc.func_70624_b(target);
        }

        // Spread tactical updates across ticks using the entity id as a phase offset
        int interval = NarutoJutsuAddonConfig.updateIntervalTicks;
        // With interval 10 and entity id 23, the tactical step runs when the tick count mod 10 is
        // 3. floorMod keeps that phase non-negative for negative ids, and a null target skips the
        // step.
        if (target == null || npc.field_70173_aa % interval != Math.floorMod(npc.func_145782_y(), interval)) return;

        if (NarutoJutsuAddonConfig.lookAtTargetEnabled) {
            npc.func_70671_ap().func_75651_a(target, NarutoJutsuAddonConfig.lookYawSpeed, NarutoJutsuAddonConfig.lookPitchSpeed);
        }
        if (NarutoJutsuAddonConfig.jumpWhenBlocked && npc.field_70123_F && npc.field_70122_E) {
            npc.func_70683_ar().func_75660_a();
        }
        // A successful dodge ends the update before spacing or re-pathing, so neither overrides
        // the dodge path that tick. The position is still recorded for the stuck check.
        if (NarutoJutsuAddonConfig.projectileDodgeEnabled && dodgeIncomingArrow(npc)) {
            state.noteMovement(npc);
            return;
        }

        double distanceSq = npc.func_70068_e(target);
        double rangedDistance = NarutoJutsuAddonConfig.rangedMinimumDistance;
        // The distance stays squared to avoid a square root; with rangedMinimumDistance 6, spacing
        // applies while distanceSq is below 36.
        boolean ranged = NarutoJutsuAddonConfig.rangedSpacingEnabled
                && npc instanceof IRangedAttackMob
                && npc instanceof EntityCreature
                && distanceSq < rangedDistance * rangedDistance;
        if (ranged) {
            Vec3d retreat = RandomPositionGenerator.func_75461_b((EntityCreature) npc,
                    NarutoJutsuAddonConfig.rangedRetreatHorizontal, NarutoJutsuAddonConfig.rangedRetreatVertical, target.func_174791_d());
            // When the generator returns null, no retreat point was found and the NPC keeps its
            // current path.
            if (retreat != null) {
                npc.func_70661_as().func_75492_a(retreat.field_72450_a, retreat.field_72448_b, retreat.field_72449_c, NarutoJutsuAddonConfig.rangedRetreatSpeed);
            }
        } else if (NarutoJutsuAddonConfig.pathRecoveryEnabled && (npc.func_70661_as().func_75500_f() || state.isStuck(npc))) {
            Vec3d lead = predictedPosition(npc, target, state.flankSide);
            npc.func_70661_as().func_75492_a(lead.field_72450_a, lead.field_72448_b, lead.field_72449_c, NarutoJutsuAddonConfig.pursuitSpeed);
            // Alternating the sign makes successive recoveries flank from opposite sides, +1 then
            // -1.
            state.flankSide = -state.flankSide;
        }

        // Recording position after each staggered step makes isStuck measure movement between
        // tactical updates, not between ticks.
        state.noteMovement(npc);
    }

    @SubscribeEvent
    public void onHurt(LivingHurtEvent event) {
        if (event.getEntityLiving().field_70170_p.field_72995_K || !(event.getEntityLiving() instanceof EntityLiving)) return;
        EntityLiving victim = (EntityLiving) event.getEntityLiving();
        if (!NarutoJutsuAddonConfig.enabled || !NarutoJutsuAddonConfig.allyResponseEnabled
                || !isNarutoNpc(victim) || !NarutoJutsuAddonConfig.isNpcEnabled(victim)) return;
        // A damage source without a living entity ends the handler here.
        Entity source = event.getSource().func_76346_g();
        if (!(source instanceof EntityLivingBase) || !validTarget(victim, (EntityLivingBase) source)) return;

        EntityLivingBase attacker = (EntityLivingBase) source;
        long now = victim.field_70170_p.func_82737_E();
        TacticalState state = STATES.get(victim);
        if (state == null) {
            state = new TacticalState(victim);
            STATES.put(victim, state);
        }
        // Passing true sets lastSeen as well as lastEngaged, so this hit restarts the memory
        // window even if the attacker was never visible.
        state.remember(attacker, now, true);

        // The search box is the victim's bounds grown by the horizontal range on both horizontal
        // axes and the vertical range on the vertical axis.
        for (EntityLiving ally : victim.field_70170_p.func_72872_a(EntityLiving.class,
                victim.func_174813_aQ().func_72314_b(NarutoJutsuAddonConfig.allyResponseHorizontalRange,
                        NarutoJutsuAddonConfig.allyResponseVerticalRange,
                        NarutoJutsuAddonConfig.allyResponseHorizontalRange))) {
            if (ally == victim || !isNarutoNpc(ally) || !allied(victim, ally) || !NarutoJutsuAddonConfig.isNpcEnabled(ally)) {
                continue;
            }
            // With requireIdleAlly set, allies that already have a target are skipped; otherwise
            // the attacker replaces their current target.
            if (NarutoJutsuAddonConfig.requireIdleAlly && ally.func_70638_az() != null) continue;
            if (validTarget(ally, attacker)) {
                ally.func_70624_b(attacker);
                TacticalState allyState = STATES.get(ally);
                if (allyState == null) {
                    allyState = new TacticalState(ally);
                    STATES.put(ally, allyState);
                }
                allyState.remember(attacker, now, ally.func_70635_at().func_75522_a(attacker));
            }
        }
    }

    private static boolean isNarutoNpc(EntityLiving entity) {
        return isNarutoNpcClass(entity.getClass());
    }

    /**
     * Matches by class-name prefix, so nested classes in the package qualify but subclasses
     * declared elsewhere do not.
     */
    private static boolean isNarutoNpcClass(Class<?> entityClass) {
        String name = entityClass.getName();
        return name.startsWith(NARUTO_ENTITY_PACKAGE) && EntityLiving.class.isAssignableFrom(entityClass);
    }

    /**
     * Rejects null, the NPC itself, targets failing the entity check or sitting in another world,
     * players matching either player check, and pairs linked by the pairwise check in either
     * direction.
     */
    private static boolean validTarget(EntityLiving npc, EntityLivingBase target) {
        if (target == null || target == npc || !target.func_70089_S() || target.field_70170_p != npc.field_70170_p) return false;
        if (target instanceof EntityPlayer && (((EntityPlayer) target).func_184812_l_() || ((EntityPlayer) target).func_175149_v())) {
            return false;
        }
        return !npc.func_184191_r(target) && !target.func_184191_r(npc);
    }

    /**
     * The pairwise check is tried both ways; with sameClassCountsAsAlly, an exact class match also
     * counts, but a subclass does not.
     */
    private static boolean allied(EntityLiving first, EntityLiving second) {
        return first.func_184191_r(second)
                || second.func_184191_r(first)
                || (NarutoJutsuAddonConfig.sameClassCountsAsAlly && first.getClass() == second.getClass());
    }

    /**
     * For example, distance 20 with predictionDistanceFactor 0.5 gives 10 lead ticks; clamped to a
     * range of 2 to 8 this becomes 8, and the target's horizontal motion is projected 8 ticks
     * ahead before the flank offset is applied.
     */
    private static Vec3d predictedPosition(EntityLiving npc, EntityLivingBase target, int side) {
        double distance = Math.sqrt(npc.func_70068_e(target));
        double leadTicks = Math.max(NarutoJutsuAddonConfig.predictionMinimumTicks,
                Math.min(NarutoJutsuAddonConfig.predictionMaximumTicks,
                        distance * NarutoJutsuAddonConfig.predictionDistanceFactor));
        Vec3d predicted = target.func_174791_d().func_72441_c(target.field_70159_w * leadTicks, 0.0D, target.field_70179_y * leadTicks);
        Vec3d toward = target.func_174791_d().func_178788_d(npc.func_174791_d());
        // Perpendicular to the line of approach, used to flank the target
        Vec3d lateral = new Vec3d(-toward.field_72449_c, 0.0D, toward.field_72450_a);
        // Skips the flank offset when the horizontal offset is too short to normalise, as when the
        // NPC is nearly level with the target's column.
        if (lateral.func_189985_c() > 1.0E-5D) {
            predicted = predicted.func_178787_e(lateral.func_72432_b().func_186678_a(side * NarutoJutsuAddonConfig.flankDistance));
        }
        return predicted;
    }

    private static boolean dodgeIncomingArrow(EntityLiving npc) {
        for (EntityArrow arrow : npc.field_70170_p.func_72872_a(EntityArrow.class,
                npc.func_174813_aQ().func_186662_g(NarutoJutsuAddonConfig.projectileDodgeRange))) {
            if (arrow.field_70250_c == npc || arrow.field_70122_E) continue;
            Vec3d motion = new Vec3d(arrow.field_70159_w, arrow.field_70181_x, arrow.field_70179_y);
            double minimumSpeed = NarutoJutsuAddonConfig.projectileMinimumSpeed;
            // Speed is compared squared; with projectileMinimumSpeed 0.5, motion whose squared
            // length is under 0.25 is ignored.
            if (motion.func_189985_c() < minimumSpeed * minimumSpeed) continue;

            Vec3d toNpc = npc.func_174791_d().func_72441_c(0.0D, npc.field_70131_O * 0.5D, 0.0D).func_178788_d(arrow.func_174791_d());
            // approach is the distance along the arrow's direction to the NPC point raised by half
            // of field_70131_O. A value of zero or less means the arrow is heading away, and
            // values above projectileMaximumApproach are ignored.
            double approach = toNpc.func_72430_b(motion.func_72432_b());
            if (approach <= 0.0D || approach > NarutoJutsuAddonConfig.projectileMaximumApproach) continue;
            Vec3d lateral = new Vec3d(-motion.field_72449_c, 0.0D, motion.field_72450_a);
            // An arrow moving almost straight up or down has no usable sideways direction, so it
            // is skipped.
            if (lateral.func_189985_c() < 1.0E-5D) continue;
            // The parity of id plus tick count picks the dodge side, so it alternates tick by tick
            // and differs between NPCs with adjacent ids.
            if (((npc.func_145782_y() + npc.field_70173_aa) % 2) == 0) lateral = lateral.func_186678_a(-1.0D);
            Vec3d evade = npc.func_174791_d().func_178787_e(lateral.func_72432_b().func_186678_a(NarutoJutsuAddonConfig.projectileDodgeDistance));
            npc.func_70661_as().func_75492_a(evade.field_72450_a, evade.field_72448_b, evade.field_72449_c, NarutoJutsuAddonConfig.projectileDodgeSpeed);
            // Only the first qualifying arrow in the search is acted on per call.
            return true;
        }
        return false;
    }

    private static void discoverNpcTypes() {
        boolean changed = false;
        // addNpc reports whether it added an entry; the results are OR-ed so that a single save
        // covers all additions.
        for (EntityEntry entry : ForgeRegistries.ENTITIES.getValuesCollection()) {
            Class<? extends Entity> type = entry.getEntityClass();
            if (type != null && EntityLiving.class.isAssignableFrom(type) && isNarutoNpcClass(type)) {
                changed |= NarutoJutsuAddonConfig.addNpc(entry.getRegistryName());
            }
        }
        if (changed) NarutoJutsuAddonConfig.save();
    }

    private static final class TacticalState {

        /**
         * Starts empty so that recall yields null until remember runs, and the weak reference
         * never keeps a remembered target alive.
         */
        private WeakReference<EntityLivingBase> remembered = new WeakReference<>(null);
        private long lastEngaged;
        private long lastSeen;
        private double lastX;
        private double lastZ;
        private int stationaryChecks;
        private int flankSide;

        private TacticalState(EntityLiving npc) {
            this.lastX = npc.field_70165_t;
            this.lastZ = npc.field_70161_v;
            // Even ids start flanking on side +1 and odd ids on side -1.
            this.flankSide = (npc.func_145782_y() & 1) == 0 ? 1 : -1;
        }

        private void remember(EntityLivingBase target, long now, boolean visible) {
            this.remembered = new WeakReference<>(target);
            this.lastEngaged = now;
            if (visible) this.lastSeen = now;
        }

        private EntityLivingBase recall(EntityLiving npc, long now) {
            EntityLivingBase target = this.remembered.get();
            // Age is measured from the later timestamp: engaged at 100, seen at 80 and now at 250
            // gives an age of 150, within a targetMemoryTicks of 200, so the target returns if it
            // is valid and in range.
            long reference = Math.max(this.lastSeen, this.lastEngaged);
            double range = NarutoJutsuAddonConfig.targetMemoryRange;
            return validTarget(npc, target)
                    && now - reference <= NarutoJutsuAddonConfig.targetMemoryTicks
                    && npc.func_70068_e(target) <= range * range
                    ? target : null;
        }

        private boolean isStuck(EntityLiving npc) {
            double movedSq = (npc.field_70165_t - this.lastX) * (npc.field_70165_t - this.lastX)
                    + (npc.field_70161_v - this.lastZ) * (npc.field_70161_v - this.lastZ);
            double threshold = NarutoJutsuAddonConfig.stuckMovementThreshold;
            // Small moves accumulate and one larger move resets the count, so a stuckChecks of 3
            // needs three low-movement checks in a row.
            if (movedSq < threshold * threshold) {
                this.stationaryChecks++;
            } else {
                this.stationaryChecks = 0;
            }
            return this.stationaryChecks >= NarutoJutsuAddonConfig.stuckChecks;
        }

        /**
         * Only the horizontal coordinates are kept, matching what isStuck compares.
         */
        private void noteMovement(EntityLiving npc) {
            this.lastX = npc.field_70165_t;
            this.lastZ = npc.field_70161_v;
        }
    }
}
