/*
 * Runs two insect effects on the server through a world-tick handler: a prison that freezes a
 * living target in place and drains its chakra, and a tracking aura that applies a potion effect
 * to players around the caster. startPrison and startTracking record state keyed by entity UUID.
 * register must have been called for the tick handler to run; it calls updatePrisons and
 * updateTracking once at the end of each server world tick. Each state holds weak references to
 * its world and entity, is processed only during its own world's tick, and ends after 200 ticks or
 * when its entity is dead or gone. All states of a world are dropped when that world unloads.
 */
package com.dalnevo.jutsus.elemental;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.MobEffects;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.Chakra;
import net.narutomod.Particles;
import net.narutomod.item.ItemJutsu;

public final class InsectJutsuHandler {
    /**
     * Keyed by the target's UUID, so a target is held by at most one prison. A second start on the
     * same target fails until the first prison ends.
     */
    private static final Map<UUID, PrisonState> PRISONS = new HashMap<>();
    /**
     * Keyed by the caster's UUID, so each caster has at most one tracking effect at a time.
     */
    private static final Map<UUID, TrackingState> TRACKERS = new HashMap<>();
    /**
     * The flag and the synchronized method together make sure that repeated calls subscribe only
     * one handler instance, so the effects are not ticked twice.
     */
    private static boolean registered;

    private InsectJutsuHandler() {
    }

    public static synchronized void register() {
        if (!registered) {
            MinecraftForge.EVENT_BUS.register(new InsectJutsuHandler());
            registered = true;
        }
    }

    static boolean startPrison(EntityLivingBase caster, EntityLivingBase target, float power) {
        // Refuses on client worlds, across two worlds, on a dead target and on a target already
        // held. A false result makes the calling jutsu fail.
        if (caster == null || target == null || caster.field_70170_p.field_72995_K
                || caster.field_70170_p != target.field_70170_p || !target.func_70089_S()
                || PRISONS.containsKey(target.func_110124_au())) {
            return false;
        }

        long now = caster.field_70170_p.func_82737_E();
        // The anchor point and the first drain time are taken from the target and the world inside
        // PrisonState at this moment.
        PRISONS.put(target.func_110124_au(), new PrisonState(caster.field_70170_p, target, now + 200L, power));
        return true;
    }

    static boolean startTracking(EntityPlayer caster) {
        if (caster == null || caster.field_70170_p.field_72995_K || !caster.func_70089_S()
                || TRACKERS.containsKey(caster.func_110124_au())) {
            return false;
        }

        long now = caster.field_70170_p.func_82737_E();
        TRACKERS.put(caster.func_110124_au(), new TrackingState(caster.field_70170_p, caster, now + 200L));
        return true;
    }

    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent event) {
        // Both tick phases fire this event, so filtering to END and to server worlds keeps each
        // state to one update per tick.
        if (event.phase != TickEvent.Phase.END || event.world.field_72995_K) {
            return;
        }
        updatePrisons(event.world, event.world.func_82737_E());
        updateTracking(event.world, event.world.func_82737_E());
    }

    private static void updatePrisons(World world, long now) {
        Iterator<PrisonState> iterator = PRISONS.values().iterator();
        while (iterator.hasNext()) {
            PrisonState state = iterator.next();
            // Every world fires its own tick. States belonging to other worlds are skipped rather
            // than removed.
            if (state.world.get() != world) {
                continue;
            }
            EntityLivingBase target = state.target.get();
            if (target == null || !target.func_70089_S() || now >= state.endTick) {
                // Removing through the iterator is what allows an entry to be dropped while the
                // map's values are still being walked.
                iterator.remove();
                continue;
            }

            target.field_70179_y = 0.0D;
            target.field_70181_x = 0.0D;
            target.field_70159_w = 0.0D;
            target.field_70143_R = 0.0F;
            // 0.0004 is a squared distance, so the target is snapped back only when it is more
            // than 0.02 blocks from the anchor. Players are moved through their network connection
            // so their client agrees; other entities are positioned directly.
            if (target.func_70092_e(state.x, state.y, state.z) > 0.0004D) {
                if (target instanceof EntityPlayerMP) {
                    EntityPlayerMP player = (EntityPlayerMP) target;
                    player.field_71135_a.func_147364_a(state.x, state.y, state.z, player.field_70177_z, player.field_70125_A);
                } else {
                    target.func_70107_b(state.x, state.y, state.z);
                }
            }
            // An 8-tick effect at amplifier 9, reapplied every tick, so it ends shortly after the
            // prison does.
            target.func_70690_d(new PotionEffect(MobEffects.field_76421_d, 8, 9, false, false));
            // Drains once every 20 ticks. The first drain happens on the first update, because
            // nextDrain starts at the creation time.
            if (now >= state.nextDrain) {
                Chakra.Pathway pathway = Chakra.pathway(target);
                if (pathway != null && pathway.getAmount() > 0.0D) {
                    double maximum = pathway.getMax();
                    // Drain = 25 + 2% of maximum × power, capped at what is left. With a maximum
                    // of 1000 and power 4, that is 25 + 80 = 105 per drain.
                    pathway.consume(Math.min(pathway.getAmount(), 25.0D + maximum * 0.02D * state.power));
                }
                state.nextDrain = now + 20L;
            }
            // True on every fourth tick, when the low two bits of the time are zero.
            if ((now & 3L) == 0L) {
                Particles.spawnParticle(world, Particles.Types.SUSPENDED,
                        target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.5D, target.field_70161_v,
                        18, target.field_70130_N * 0.75D, target.field_70131_O * 0.6D,
                        target.field_70130_N * 0.75D, 0.0D, 0.02D, 0.0D, new int[] {0x463A2418, 9, 4, 0x20});
            }
        }
    }

    private static void updateTracking(World world, long now) {
        Iterator<TrackingState> iterator = TRACKERS.values().iterator();
        while (iterator.hasNext()) {
            TrackingState state = iterator.next();
            if (state.world.get() != world) {
                continue;
            }
            EntityPlayer caster = state.caster.get();
            if (caster == null || !caster.func_70089_S() || now >= state.endTick) {
                iterator.remove();
                continue;
            }
            // Scans only every 8 ticks. The 40-tick effect is reapplied well before it runs out,
            // so it stays continuous.
            if ((now & 7L) != 0L) {
                continue;
            }

            int radius = 64;
            // Grows the caster's box by 64 blocks on every side, giving a span of about 129
            // blocks.
            AxisAlignedBB area = caster.func_174813_aQ().func_186662_g(radius);
            List<EntityPlayer> targets = world.func_72872_a(EntityPlayer.class, area);
            for (EntityPlayer target : targets) {
                // Only other living, targetable players are affected; the caster is never
                // included.
                if (target != caster && target.func_70089_S() && ItemJutsu.canTarget(target)) {
                    target.func_70690_d(new PotionEffect(MobEffects.field_188423_x, 40, 0, false, false));
                }
            }
            Particles.spawnParticle(world, Particles.Types.SUSPENDED,
                    caster.field_70165_t, caster.field_70163_u + caster.field_70131_O * 0.55D, caster.field_70161_v,
                    12, 1.0D, 0.6D, 1.0D, 0.0D, 0.025D, 0.0D, new int[] {0x49382A20, 8, 4, 0x18});
        }
    }

    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload event) {
        if (event.getWorld().field_72995_K) {
            return;
        }
        // Drops every state whose world is unloading, so no entity or world is left in the maps.
        PRISONS.values().removeIf(state -> state.world.get() == event.getWorld());
        TRACKERS.values().removeIf(state -> state.world.get() == event.getWorld());
    }

    /**
     * Holds a fixed anchor point and end tick. nextDrain is its only mutable field.
     */
    private static final class PrisonState {
        private final WeakReference<World> world;
        private final WeakReference<EntityLivingBase> target;
        private final long endTick;
        private final float power;
        private final double x;
        private final double y;
        private final double z;
        private long nextDrain;

        private PrisonState(World world, EntityLivingBase target, long endTick, float power) {
            this.world = new WeakReference<>(world);
            this.target = new WeakReference<>(target);
            this.endTick = endTick;
            this.power = power;
            this.x = target.field_70165_t;
            this.y = target.field_70163_u;
            this.z = target.field_70161_v;
            this.nextDrain = world.func_82737_E();
        }
    }

    /**
     * Tracking needs only its world, its caster and its end tick; the area around the caster is
     * rebuilt on every scan.
     */
    private static final class TrackingState {
        private final WeakReference<World> world;
        private final WeakReference<EntityPlayer> caster;
        private final long endTick;

        private TrackingState(World world, EntityPlayer caster, long endTick) {
            this.world = new WeakReference<>(world);
            this.caster = new WeakReference<>(caster);
            this.endTick = endTick;
        }
    }
}
