/*
 * Holds the server-side particle bursts for the earth techniques: the boulder lift, trail and
 * impact, plus coffin, gravel, mud-trap and mud-wolf effects. Each public effect checks for a
 * server world, builds a particle batch through the batch helper, adds one to three particle
 * groups scaled by radius or entity size, then sends the batch. Shared shapes live in earthRise,
 * earthBreak and mudWolfBurst, which the named effects call with their own colour and count.
 * Repeating effects use the entity's tick count to fire only on some ticks.
 */
package com.dalnevo.jutsus.earth;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.narutomod.Particles;

final class EarthParticleEffects {
    /**
     * Packed colour values passed as the first element of each particle argument array.
     */
    private static final int EARTH = -762551746;
    private static final int LIGHT_EARTH = -659454888;
    private static final int STONE = -795178381;
    private static final int MUD = -799393756;
    private static final int DARK_MUD = -935648232;

    private EarthParticleEffects() {}

    /**
     * Called on the boulder's first lift tick. It throws sand, smoke and two shock rings from just
     * above its base, with the sand and smoke spread scaled by radius.
     */
    static void boulderLift(Entity entity, float radius) {
        if (!server(entity.field_70170_p)) return;
        Particles.ParticleRenderer batch = batch(entity.field_70170_p, 112.0);
        batch.spawnParticles(Particles.Types.SAND, entity.field_70165_t, entity.field_70163_u + 0.3D,
                entity.field_70161_v, 34, radius * 0.70D, 0.35D, radius * 0.70D, 0.0D, 0.075D, 0.0D,
                new int[] {EARTH, 13, 28, -3});
        batch.spawnParticles(Particles.Types.SMOKE, entity.field_70165_t, entity.field_70163_u + 0.45D,
                entity.field_70161_v, 12, radius * 0.45D, 0.28D, radius * 0.45D, 0.0D, 0.040D, 0.0D,
                new int[] {LIGHT_EARTH, 8, 24, 0, -1, -2, 0});
        batch.spawnParticles(Particles.Types.SONIC_BOOM, entity.field_70165_t, entity.field_70163_u + 0.3D,
                entity.field_70161_v, 2, 0.12D, 0.08D, 0.12D, 0.0D, 0.08D, 0.0D,
                new int[] {LIGHT_EARTH, 22, 11, 180});
        batch.send();
    }

    static void boulderTrail(Entity entity, float radius) {
        // Runs on every third tick only, keeping the trail sparse while the boulder flies.
        if (!server(entity.field_70170_p) || entity.field_70173_aa % 3 != 0) return;
        Particles.ParticleRenderer batch = batch(entity.field_70170_p, 104.0);
        // The three motion values are the entity's velocity negated and scaled by 0.08, so sand
        // drifts backward against the direction of travel.
        batch.spawnParticles(Particles.Types.SAND, entity.field_70165_t,
                entity.field_70163_u + entity.field_70131_O * 0.5D, entity.field_70161_v, 10, radius * 0.42D,
                radius * 0.28D, radius * 0.42D, -entity.field_70159_w * 0.08D,
                -entity.field_70181_x * 0.08D, -entity.field_70179_y * 0.08D,
                new int[] {EARTH, 8, 18, -5});
        batch.send();
    }

    /**
     * Widest and densest burst in the class, centred 0.35 radius above the boulder's base.
     */
    static void boulderImpact(Entity entity, float radius) {
        if (!server(entity.field_70170_p)) return;
        Particles.ParticleRenderer batch = batch(entity.field_70170_p, 128.0);
        batch.spawnParticles(Particles.Types.SAND, entity.field_70165_t,
                entity.field_70163_u + radius * 0.35D, entity.field_70161_v, 86, radius * 0.82D,
                radius * 0.42D, radius * 0.82D, 0.0D, 0.115D, 0.0D,
                new int[] {EARTH, 15, 34, -6});
        batch.spawnParticles(Particles.Types.SMOKE, entity.field_70165_t,
                entity.field_70163_u + radius * 0.35D, entity.field_70161_v, 28, radius * 0.72D,
                radius * 0.35D, radius * 0.72D, 0.0D, 0.075D, 0.0D,
                new int[] {LIGHT_EARTH, 11, 30, 0, -1, -4, 0});
        batch.spawnParticles(Particles.Types.SONIC_BOOM, entity.field_70165_t,
                entity.field_70163_u + radius * 0.35D, entity.field_70161_v, 4, 0.35D, 0.25D,
                0.35D, 0.0D, 0.10D, 0.0D, new int[] {STONE, 30, 13, 200});
        batch.send();
    }

    /**
     * Shares earthRise with the gravel and mud-trap starts, differing only in colour, sand count
     * and number of rings.
     */
    static void coffinStart(Entity entity, float radius) {
        earthRise(entity.field_70170_p, entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, radius,
                STONE, 36, 2);
    }

    /**
     * Centres on the entity's own height, not on radius, so the burst follows the box it is called
     * for.
     */
    static void coffinCrush(Entity entity, float radius) {
        if (!server(entity.field_70170_p)) return;
        Particles.ParticleRenderer batch = batch(entity.field_70170_p, 112.0);
        batch.spawnParticles(Particles.Types.SAND, entity.field_70165_t,
                entity.field_70163_u + entity.field_70131_O * 0.45D, entity.field_70161_v, 46,
                radius * 0.68D, entity.field_70131_O * 0.35D, radius * 0.68D, 0.0D,
                0.040D, 0.0D, new int[] {STONE, 11, 26, -4});
        batch.spawnParticles(Particles.Types.SONIC_BOOM, entity.field_70165_t,
                entity.field_70163_u + entity.field_70131_O * 0.50D, entity.field_70161_v, 3, 0.16D,
                0.25D, 0.16D, 0.0D, 0.065D, 0.0D,
                new int[] {LIGHT_EARTH, 22, 10, 190});
        batch.send();
    }

    /**
     * Uses earthBreak from 0.40 above the entity's position, with 44 sand particles and therefore
     * 11 smoke.
     */
    static void coffinBreak(Entity entity, float radius) {
        earthBreak(entity.field_70170_p, entity.field_70165_t, entity.field_70163_u + 0.40D, entity.field_70161_v,
                radius, STONE, 44);
    }

    static void gravelStart(Entity entity, float radius) {
        earthRise(entity.field_70170_p, entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, radius,
                LIGHT_EARTH, 28, 1);
    }

    /**
     * Fires on every twelfth tick only, a low idle effect that keeps running while the entity
     * exists.
     */
    static void gravelIdle(Entity entity, float radius) {
        if (!server(entity.field_70170_p) || entity.field_70173_aa % 12 != 0) return;
        Particles.ParticleRenderer batch = batch(entity.field_70170_p, 80.0);
        batch.spawnParticles(Particles.Types.SAND, entity.field_70165_t, entity.field_70163_u + 0.20D,
                entity.field_70161_v, 8, radius * 0.72D, 0.12D, radius * 0.72D, 0.0D,
                0.026D, 0.0D, new int[] {STONE, 7, 18, -4});
        batch.send();
    }

    /**
     * With 30 sand particles the smoke count, 30 / 4 = 7, rises to the floor of 8.
     */
    static void gravelBreak(Entity entity, float radius) {
        earthBreak(entity.field_70170_p, entity.field_70165_t, entity.field_70163_u + 0.20D, entity.field_70161_v,
                radius, STONE, 30);
    }

    static void mudTrapPlaced(Entity entity, float radius) {
        earthRise(entity.field_70170_p, entity.field_70165_t, entity.field_70163_u, entity.field_70161_v, radius,
                MUD, 24, 1);
    }

    /**
     * Fires on every sixteenth tick only; it is the sparsest idle effect here.
     */
    static void mudTrapIdle(Entity entity, float radius) {
        if (!server(entity.field_70170_p) || entity.field_70173_aa % 16 != 0) return;
        Particles.ParticleRenderer batch = batch(entity.field_70170_p, 72.0);
        batch.spawnParticles(Particles.Types.SAND, entity.field_70165_t, entity.field_70163_u + 0.06D,
                entity.field_70161_v, 7, radius * 0.70D, 0.04D, radius * 0.70D, 0.0D,
                0.018D, 0.0D, new int[] {DARK_MUD, 6, 20, -2});
        batch.send();
    }

    /**
     * Close to the ground and spread across 0.90 of the radius, wider than the idle effect for the
     * same trap.
     */
    static void mudTrapTriggered(Entity entity, float radius) {
        if (!server(entity.field_70170_p)) return;
        Particles.ParticleRenderer batch = batch(entity.field_70170_p, 96.0);
        batch.spawnParticles(Particles.Types.SAND, entity.field_70165_t, entity.field_70163_u + 0.18D,
                entity.field_70161_v, 58, radius * 0.90D, 0.22D, radius * 0.90D, 0.0D,
                0.090D, 0.0D, new int[] {MUD, 12, 30, -3});
        batch.spawnParticles(Particles.Types.SMOKE, entity.field_70165_t, entity.field_70163_u + 0.28D,
                entity.field_70161_v, 18, radius * 0.65D, 0.18D, radius * 0.65D, 0.0D,
                0.055D, 0.0D, new int[] {DARK_MUD, 8, 24, 0, -1, -2, 0});
        batch.spawnParticles(Particles.Types.SONIC_BOOM, entity.field_70165_t, entity.field_70163_u + 0.15D,
                entity.field_70161_v, 2, 0.15D, 0.08D, 0.15D, 0.0D, 0.065D, 0.0D,
                new int[] {MUD, 19, 10, 170});
        batch.send();
    }

    /**
     * Spawn, reform and death share mudWolfBurst, rising in count and lift: 22 and 0.075, 30 and
     * 0.095, 38 and 0.110.
     */
    static void mudWolfSpawn(Entity entity) {
        mudWolfBurst(entity, 22, 0.075D);
    }

    static void mudWolfReform(Entity entity) {
        mudWolfBurst(entity, 30, 0.095D);
    }

    /**
     * Does nothing for a null target. It places the burst on the target, pushed away from the
     * wolf.
     */
    static void mudWolfHit(Entity wolf, Entity target) {
        if (!server(wolf.field_70170_p) || target == null) return;
        Vec3d impulse = target.func_174791_d().func_178788_d(wolf.func_174791_d());
        // Coincident positions cannot be normalized, so the impulse falls back to a small upward
        // one.
        impulse = impulse.func_189985_c() > 1.0E-5D
                ? impulse.func_72432_b().func_186678_a(0.08D)
                : new Vec3d(0.0D, 0.05D, 0.0D);
        Particles.ParticleRenderer batch = batch(wolf.field_70170_p, 80.0);
        batch.spawnParticles(Particles.Types.SAND, target.field_70165_t,
                target.field_70163_u + target.field_70131_O * 0.45D, target.field_70161_v, 12,
                target.field_70130_N * 0.45D, target.field_70131_O * 0.25D, target.field_70130_N * 0.45D,
                impulse.field_72450_a, impulse.field_72448_b, impulse.field_72449_c, new int[] {MUD, 8, 18, -4});
        batch.spawnParticles(Particles.Types.SONIC_BOOM, target.field_70165_t,
                target.field_70163_u + target.field_70131_O * 0.50D, target.field_70161_v, 1, 0.0D,
                0.0D, 0.0D, impulse.field_72450_a, impulse.field_72448_b, impulse.field_72449_c,
                new int[] {LIGHT_EARTH, 13, 7, 170});
        batch.send();
    }

    static void mudWolfDeath(Entity entity) {
        mudWolfBurst(entity, 38, 0.110D);
    }

    /**
     * Sizes the burst from the entity's width and height. Smoke count is a quarter of the sand
     * count but at least 6, e.g. 22 gives 6 and 38 gives 9.
     */
    private static void mudWolfBurst(Entity entity, int count, double lift) {
        if (!server(entity.field_70170_p)) return;
        Particles.ParticleRenderer batch = batch(entity.field_70170_p, 88.0);
        batch.spawnParticles(Particles.Types.SAND, entity.field_70165_t,
                entity.field_70163_u + entity.field_70131_O * 0.45D, entity.field_70161_v, count,
                entity.field_70130_N * 0.65D, entity.field_70131_O * 0.45D, entity.field_70130_N * 0.65D,
                0.0D, lift, 0.0D, new int[] {MUD, 10, 26, -4});
        // Smoke rises at 0.45 of the sand's lift.
        batch.spawnParticles(Particles.Types.SMOKE, entity.field_70165_t,
                entity.field_70163_u + entity.field_70131_O * 0.45D, entity.field_70161_v,
                Math.max(6, count / 4), entity.field_70130_N * 0.50D, entity.field_70131_O * 0.35D,
                entity.field_70130_N * 0.50D, 0.0D, lift * 0.45D, 0.0D,
                new int[] {DARK_MUD, 7, 22, 0, -1, -3, 0});
        batch.send();
    }

    /**
     * Shared ground-rise burst: sand spread over 0.72 of the radius plus sonicRings shock rings in
     * the given colour.
     */
    private static void earthRise(World world, double x, double y, double z,
            float radius, int color, int count, int sonicRings) {
        if (!server(world)) return;
        Particles.ParticleRenderer batch = batch(world, 96.0);
        batch.spawnParticles(Particles.Types.SAND, x, y + 0.15D, z, count,
                radius * 0.72D, 0.18D, radius * 0.72D, 0.0D, 0.070D, 0.0D,
                new int[] {color, 10, 26, -4});
        batch.spawnParticles(Particles.Types.SONIC_BOOM, x, y + 0.12D, z,
                sonicRings, 0.10D, 0.05D, 0.10D, 0.0D, 0.060D, 0.0D,
                new int[] {color, 17, 9, 170});
        batch.send();
    }

    /**
     * Shared break burst: sand in the given colour plus light-earth smoke, with smoke at least 8
     * or a quarter of count.
     */
    private static void earthBreak(World world, double x, double y, double z,
            float radius, int color, int count) {
        if (!server(world)) return;
        Particles.ParticleRenderer batch = batch(world, 96.0);
        batch.spawnParticles(Particles.Types.SAND, x, y, z, count, radius * 0.76D,
                0.35D, radius * 0.76D, 0.0D, 0.08D, 0.0D,
                new int[] {color, 10, 25, -6});
        batch.spawnParticles(Particles.Types.SMOKE, x, y, z, Math.max(8, count / 4),
                radius * 0.60D, 0.28D, radius * 0.60D, 0.0D, 0.045D, 0.0D,
                new int[] {LIGHT_EARTH, 7, 20, 0, -1, -3, 0});
        batch.send();
    }

    /**
     * Builds a new batch for each effect call; the range argument differs per effect, from 72 to
     * 128.
     */
    private static Particles.ParticleRenderer batch(World world, double range) {
        return new Particles.ParticleRenderer(world, range) { };
    }

    /**
     * False for a missing world or a client world, so every effect is a no-op off the server.
     */
    private static boolean server(World world) {
        return world != null && !world.field_72995_K;
    }
}
