/*
 * Server-side helpers that build batches of narutomod particle spawns for lightning jutsu visuals.
 * Each public entry point first checks server() and often a tick or age modulus. It then works out
 * positions from the caster's look vector and yaw through frontPoint, rightOf and forwardYaw.
 * Finally it queues spawns on a fresh batch() renderer and calls send() once. charge() adds an
 * entity-data tick stamp and dispatches on a mode constant to one of four private shape builders.
 */
package com.dalnevo.jutsus.lightning;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.narutomod.Particles;

final class RaitonParticleEffects {
    /**
     * Packed colour ints placed first in each particle's int[] argument array; they are shared by
     * every effect here.
     */
    private static final int DEEP = -1256706671;
    private static final int ELECTRIC = -735208449;
    private static final int WHITE = -218103809;
    private static final int PALE = -457380865;
    /**
     * Entity-data key under which charge() stores the last tick it emitted, so repeated calls in
     * that tick are skipped.
     */
    private static final String CHARGE_VISUAL_TICK = "naruto_jutsu_addon:raiton_charge_visual_tick";
    /**
     * Mode values for charge(); any value other than CHARGE_WAVE, CHARGE_SNAKE or CHARGE_WEB,
     * CHARGE_SPHERE included, falls to the sphere branch.
     */
    static final int CHARGE_SPHERE = 0;
    static final int CHARGE_WAVE = 1;
    static final int CHARGE_SNAKE = 2;
    static final int CHARGE_WEB = 3;

    private RaitonParticleEffects() {
    }

    /**
     * Emits one burst in front of the caster: 2 SONIC_BOOM and 8 SMOKE particles rising slowly,
     * seen within range 88. frontPoint with distance 0.7 yields 0.2 along the look vector plus the
     * fixed horizontal offset, 0.4 below the start point.
     */
    static void cast(EntityLivingBase caster) {
        if (!server(caster.field_70170_p)) {
            return;
        }
        Vec3d forward = caster.func_70040_Z().func_72432_b();
        Vec3d center = frontPoint(caster, forward, 0.7D, 0.4D);
        Particles.ParticleRenderer effect = batch(caster.field_70170_p, 88.0D);
        effect.spawnParticles(Particles.Types.SONIC_BOOM, center.field_72450_a, center.field_72448_b, center.field_72449_c,
                2, 0.08D, 0.18D, 0.08D, 0.0D, 0.055D, 0.0D, new int[] {WHITE, 15, 9, 240});
        effect.spawnParticles(Particles.Types.SMOKE, center.field_72450_a, center.field_72448_b, center.field_72449_c,
                8, 0.35D, 0.48D, 0.35D, 0.0D, 0.018D, 0.0D, new int[] {PALE, 5, 14, 240, -1, 4, 0});
        effect.send();
    }

    /**
     * Draws one charging frame for the given mode, with progress scaled against a per-mode
     * maximum. It runs at most once per six ticks per entity and at most once within a single
     * tick.
     */
    static void charge(EntityLivingBase caster, float progress, int mode) {
        if (!server(caster.field_70170_p)) {
            return;
        }
        long tick = caster.field_70170_p.func_82737_E();
        // Adding the entity id staggers entities across the six-tick cycle. For example, tick 100
        // with id 2 gives 102 mod 6 = 0, so it draws, and the next draw is at tick 108. floorMod
        // keeps the result non-negative.
        if (Math.floorMod(tick + caster.func_145782_y(), 6L) != 0L) {
            return;
        }
        NBTTagCompound data = caster.getEntityData();
        // The stored tick guards against a second call on the same tick spawning a duplicate
        // frame, because the modulus check alone passes both calls.
        if (data.func_74764_b(CHARGE_VISUAL_TICK) && data.func_74763_f(CHARGE_VISUAL_TICK) == tick) {
            return;
        }
        data.func_74772_a(CHARGE_VISUAL_TICK, tick);
        Vec3d forward = caster.func_70040_Z().func_72432_b();
        Vec3d right = rightOf(caster);
        Vec3d center = frontPoint(caster, forward, 0.30D, 0.53D);
        // Two points 0.34 either side of the chest-level center, along the perpendicular from
        // rightOf, serve as the two hands.
        Vec3d left = center.func_178788_d(right.func_186678_a(0.34D));
        Vec3d rightHand = center.func_178787_e(right.func_186678_a(0.34D));
        // The wave mode takes 30 progress units to fill, the others 20. Progress 15 gives 0.5 for
        // the wave and 0.75 for the sphere, and progress 25 on the sphere clamps to 1.0.
        double maxCharge = mode == CHARGE_WAVE ? 30.0D : 20.0D;
        double normalized = Math.max(0.0D, Math.min(1.0D, progress / maxCharge));
        Particles.ParticleRenderer effect = batch(caster.field_70170_p, 48.0D);
        switch (mode) {
        case CHARGE_WAVE:
            // The core moves outward as charge grows. At normalized 0 the distance is 0.88, so
            // 0.38 along the look vector; at 1 it is 1.08, so 0.58. The sphere core uses 0.72,
            // giving 0.22 to 0.42.
            chargeWave(effect, forward, left, rightHand, frontPoint(caster, forward, 0.88D + normalized * 0.20D, 0.42D), normalized);
            break;
        case CHARGE_SNAKE:
            chargeSnake(effect, caster, forward, right, center, normalized);
            break;
        case CHARGE_WEB:
            chargeWeb(effect, caster, forward, right, center, normalized);
            break;
        default:
            chargeSphere(effect, forward, left, rightHand, frontPoint(caster, forward, 0.72D + normalized * 0.20D, 0.38D), normalized);
            break;
        }
        effect.send();
    }

    /**
     * Sparks at both hands drift toward the core at 0.045 per tick. Their size goes from 7 to 10
     * with progress, and chargeAt then lowers it by 2. A single core burst widens its spread from
     * 0.07 to 0.14.
     */
    private static void chargeSphere(Particles.ParticleRenderer effect, Vec3d forward, Vec3d left, Vec3d right, Vec3d core, double progress) {
        Vec3d toLeft = motionToward(left, core, 0.045D);
        Vec3d toRight = motionToward(right, core, 0.045D);
        chargeAt(effect, left, toLeft, 1, 7 + (int) (progress * 3.0D));
        chargeAt(effect, right, toRight, 1, 7 + (int) (progress * 3.0D));
        effect.spawnParticles(Particles.Types.SONIC_BOOM, core.field_72450_a, core.field_72448_b, core.field_72449_c,
                1, 0.07D + progress * 0.07D, 0.07D + progress * 0.07D, 0.07D + progress * 0.07D,
                forward.field_72450_a * 0.008D, forward.field_72448_b * 0.008D, forward.field_72449_c * 0.008D,
                new int[] {ELECTRIC, 6 + (int) (progress * 5.0D), 5, 240});
    }

    /**
     * Both hand bursts are pushed forward rather than toward the core, with push speed 0.045 to
     * 0.07. Three plates and a wide PALE core ahead follow them.
     */
    private static void chargeWave(Particles.ParticleRenderer effect, Vec3d forward, Vec3d left, Vec3d right, Vec3d core, double progress) {
        Vec3d push = forward.func_186678_a(0.045D + progress * 0.025D);
        effect.spawnParticles(Particles.Types.SONIC_BOOM, left.field_72450_a, left.field_72448_b, left.field_72449_c,
                1, 0.08D, 0.08D, 0.08D, push.field_72450_a, push.field_72448_b, push.field_72449_c,
                new int[] {ELECTRIC, 6 + (int) (progress * 3.0D), 5, 240});
        effect.spawnParticles(Particles.Types.SONIC_BOOM, right.field_72450_a, right.field_72448_b, right.field_72449_c,
                1, 0.08D, 0.08D, 0.08D, push.field_72450_a, push.field_72448_b, push.field_72449_c,
                new int[] {ELECTRIC, 6 + (int) (progress * 3.0D), 5, 240});
        // middle is the midpoint of the hands and sideways the unit vector from left hand to right
        // hand, so the plates line up across the body.
        Vec3d middle = left.func_178787_e(right).func_186678_a(0.5D);
        Vec3d sideways = right.func_178788_d(left).func_72432_b();
        // For i = 0, 1, 2, depth is 0.24, 0.51 and 0.78 ahead. The side offset is -w, 0 and +w
        // with w = 0.15 + 0.08 × progress, so 0.15 at progress 0. Only the middle plate is WHITE,
        // and its size grows with i.
        for (int i = 0; i < 3; ++i) {
            double depth = 0.24D + i * 0.27D;
            double width = (i - 1) * (0.15D + progress * 0.08D);
            Vec3d plate = middle.func_178787_e(forward.func_186678_a(depth)).func_178787_e(sideways.func_186678_a(width));
            effect.spawnParticles(Particles.Types.SONIC_BOOM, plate.field_72450_a, plate.field_72448_b, plate.field_72449_c,
                    1, 0.025D, 0.025D, 0.025D, forward.field_72450_a * (0.02D + progress * 0.014D),
                    forward.field_72448_b * (0.02D + progress * 0.014D), forward.field_72449_c * (0.02D + progress * 0.014D),
                    new int[] {i == 1 ? WHITE : ELECTRIC, 6 + i * 2 + (int) (progress * 2.0D), 6, 240});
        }
        effect.spawnParticles(Particles.Types.SONIC_BOOM, core.field_72450_a, core.field_72448_b, core.field_72449_c,
                1, 0.10D + progress * 0.08D, 0.06D, 0.10D + progress * 0.08D,
                forward.field_72450_a * 0.055D, forward.field_72448_b * 0.055D, forward.field_72449_c * 0.055D,
                new int[] {PALE, 7 + (int) (progress * 5.0D), 5, 240});
    }

    /**
     * Draws a trail from the main-hand side toward a point ahead of it that moves from 0.42 to
     * 0.68 forward as progress rises. SMOKE at the hand streams toward that point, where an
     * ELECTRIC burst drifts forward.
     */
    private static void chargeSnake(Particles.ParticleRenderer effect, EntityLivingBase caster, Vec3d forward, Vec3d right, Vec3d center, double progress) {
        // side is -1 for a LEFT result from func_184591_cq(), else +1. It flips the 0.36 hand
        // offset to the other side of center.
        double side = caster.func_184591_cq() == EnumHandSide.LEFT ? -1.0D : 1.0D;
        Vec3d hand = center.func_178787_e(right.func_186678_a(0.36D * side));
        Vec3d snake = hand.func_178787_e(forward.func_186678_a(0.42D + progress * 0.26D));
        Vec3d toward = motionToward(hand, snake, 0.04D);
        effect.spawnParticles(Particles.Types.SMOKE, hand.field_72450_a, hand.field_72448_b, hand.field_72449_c,
                1, 0.06D, 0.06D, 0.06D, toward.field_72450_a, toward.field_72448_b, toward.field_72449_c,
                new int[] {DEEP, 4, 10, 240, -1, 3, 0});
        effect.spawnParticles(Particles.Types.SONIC_BOOM, snake.field_72450_a, snake.field_72448_b, snake.field_72449_c,
                1, 0.09D + progress * 0.05D, 0.08D, 0.09D + progress * 0.05D,
                forward.field_72450_a * 0.035D, forward.field_72448_b * 0.035D, forward.field_72449_c * 0.035D,
                new int[] {ELECTRIC, 7 + (int) (progress * 4.0D), 5, 240});
    }

    /**
     * Sends sparks from the main hand toward a ground-level spot ahead of the caster. There a
     * flat, wide PALE burst spreads from 0.24 to 0.42 horizontally, with only 0.018 vertical
     * spread and no motion.
     */
    private static void chargeWeb(Particles.ParticleRenderer effect, EntityLivingBase caster, Vec3d forward, Vec3d right, Vec3d center, double progress) {
        double side = caster.func_184591_cq() == EnumHandSide.LEFT ? -1.0D : 1.0D;
        Vec3d hand = center.func_178787_e(right.func_186678_a(0.36D * side));
        // The look vector is flattened to horizontal. When looking almost straight up or down the
        // flattened vector nearly vanishes, so the yaw-based direction, the same formula as
        // forwardYaw, replaces it before normalizing.
        Vec3d horizontal = new Vec3d(forward.field_72450_a, 0.0D, forward.field_72449_c);
        if (horizontal.func_189985_c() < 1.0E-5D) {
            horizontal = new Vec3d(-Math.sin(Math.toRadians(caster.field_70177_z)), 0.0D, Math.cos(Math.toRadians(caster.field_70177_z)));
        }
        horizontal = horizontal.func_72432_b();
        // The target takes the caster's x and z, a y just 0.055 above
        // func_174813_aQ().field_72338_b, and is pushed 0.78 to 1.08 along the flattened
        // direction.
        Vec3d target = new Vec3d(caster.field_70165_t, caster.func_174813_aQ().field_72338_b + 0.055D, caster.field_70161_v)
                .func_178787_e(horizontal.func_186678_a(0.78D + progress * 0.30D));
        Vec3d toward = motionToward(hand, target, 0.045D);
        effect.spawnParticles(Particles.Types.SONIC_BOOM, hand.field_72450_a, hand.field_72448_b, hand.field_72449_c,
                1, 0.07D, 0.07D, 0.07D, toward.field_72450_a, toward.field_72448_b, toward.field_72449_c,
                new int[] {ELECTRIC, 6 + (int) (progress * 3.0D), 5, 240});
        effect.spawnParticles(Particles.Types.SONIC_BOOM, target.field_72450_a, target.field_72448_b, target.field_72449_c,
                1, 0.24D + progress * 0.18D, 0.018D, 0.24D + progress * 0.18D,
                0.0D, 0.0D, 0.0D, new int[] {PALE, 7 + (int) (progress * 4.0D), 5, 240});
    }

    /**
     * Size is reduced by 2 but never below 5. The sphere passes 7 to 10, so the actual size is 5
     * to 8.
     */
    private static void chargeAt(Particles.ParticleRenderer effect, Vec3d pos, Vec3d motion, int count, int size) {
        effect.spawnParticles(Particles.Types.SONIC_BOOM, pos.field_72450_a, pos.field_72448_b, pos.field_72449_c,
                count, 0.055D, 0.055D, 0.055D, motion.field_72450_a, motion.field_72448_b, motion.field_72449_c,
                new int[] {ELECTRIC, Math.max(5, size - 2), 5, 240});
    }

    /**
     * Starts at func_174824_e(1.0F) and adds 0.60 along the yaw-only forward direction. It then
     * adds max(0, distance − 0.5) along the full look vector and lowers the point by depth. So any
     * distance of 0.5 or less only uses the fixed 0.60 horizontal offset; for example 0.30
     * contributes nothing along the look.
     */
    private static Vec3d frontPoint(EntityLivingBase caster, Vec3d forward, double distance, double depth) {
        double aimedDistance = Math.max(0.0D, distance - 0.5D);
        return caster.func_174824_e(1.0F).func_178787_e(forwardYaw(caster).func_186678_a(0.60D))
                .func_178787_e(forward.func_186678_a(aimedDistance)).func_72441_c(0.0D, -depth, 0.0D);
    }

    /**
     * Horizontal unit vector (−cos, 0, −sin) of the angle in field_70177_z. Its dot product with
     * forwardYaw's (−sin, 0, cos) is zero, so the two are perpendicular. At angle 0 this gives
     * (−1, 0, 0) against forward (0, 0, 1).
     */
    private static Vec3d rightOf(EntityLivingBase caster) {
        double radians = Math.toRadians(caster.field_70177_z);
        return new Vec3d(-Math.cos(radians), 0.0D, -Math.sin(radians));
    }

    private static Vec3d forwardYaw(EntityLivingBase caster) {
        double radians = Math.toRadians(caster.field_70177_z);
        return new Vec3d(-Math.sin(radians), 0.0D, Math.cos(radians));
    }

    /**
     * Main-hand point used by comboStep. With distance 0.28 the look-vector term is zero, so this
     * is the fixed front offset, 0.53 down and 0.34 to the main-hand side.
     */
    private static Vec3d dominantPalm(EntityLivingBase caster) {
        Vec3d forward = caster.func_70040_Z().func_72432_b();
        double side = caster.func_184591_cq() == EnumHandSide.LEFT ? -1.0D : 1.0D;
        return frontPoint(caster, forward, 0.28D, 0.53D).func_178787_e(rightOf(caster).func_186678_a(0.34D * side));
    }

    /**
     * Returns a velocity of the given speed from one point toward another. If the points almost
     * coincide, below 1e-6 by the check, the direction is undefined, so it returns zero motion.
     */
    private static Vec3d motionToward(Vec3d from, Vec3d to, double speed) {
        Vec3d direction = to.func_178788_d(from);
        return direction.func_189985_c() < 1.0E-6D ? new Vec3d(0.0D, 0.0D, 0.0D)
                : direction.func_72432_b().func_186678_a(speed);
    }

    static void sphereTrail(Entity sphere) {
        // Runs only when the entity id plus field_70173_aa is a multiple of 8, so each sphere
        // emits every eighth tick, staggered by id.
        if (!server(sphere.field_70170_p) || (sphere.func_145782_y() + sphere.field_70173_aa) % 8 != 0) {
            return;
        }
        Particles.ParticleRenderer effect = batch(sphere.field_70170_p, 96.0D);
        // Three SMOKE particles at mid-height move against the entity's field_70159_w,
        // field_70181_x and field_70179_y, each negated and scaled by 0.025, so they trail behind
        // it.
        effect.spawnParticles(Particles.Types.SMOKE, sphere.field_70165_t, sphere.field_70163_u + sphere.field_70131_O * 0.5D, sphere.field_70161_v,
                3, 0.16D, 0.16D, 0.16D, -sphere.field_70159_w * 0.025D, -sphere.field_70181_x * 0.025D, -sphere.field_70179_y * 0.025D,
                new int[] {DEEP, 4, 11, 240, -1, 3, 0});
        effect.send();
    }

    /**
     * Every fourth tick of field_70173_aa, emits three ELECTRIC bursts 0.8 above the point
     * progress units along forward. Spread and size grow with radius: size is max(10, radius × 5),
     * so radius 1.5 gives 10 and radius 3 gives 15.
     */
    static void wavePulse(Entity wave, Vec3d forward, double progress, double radius) {
        if (!server(wave.field_70170_p) || wave.field_70173_aa % 4 != 0) {
            return;
        }
        Vec3d position = wave.func_174791_d().func_178787_e(forward.func_186678_a(progress));
        Particles.ParticleRenderer effect = batch(wave.field_70170_p, 112.0D);
        effect.spawnParticles(Particles.Types.SONIC_BOOM, position.field_72450_a, position.field_72448_b + 0.8D, position.field_72449_c,
                3, radius * 0.25D, 0.55D, radius * 0.25D, forward.field_72450_a * 0.08D, forward.field_72448_b * 0.08D, forward.field_72449_c * 0.08D,
                new int[] {ELECTRIC, Math.max(10, (int) (radius * 5.0D)), 7, 240});
        effect.send();
    }

    static void snakeTrail(Entity snake) {
        if (!server(snake.field_70170_p) || snake.field_70173_aa % 4 != 0) {
            return;
        }
        // No trail particles are spawned for the snake.
    }

    static void webPulse(Entity web, float radius) {
        if (!server(web.field_70170_p) || web.field_70173_aa % 8 != 0) {
            return;
        }
        // No pulse particles are spawned for the web.
    }

    /**
     * Emits a WHITE burst at the seal point in front of the caster and a second burst at the
     * target's chest. A null target makes the second burst land on the caster at half height
     * instead of 0.55 of height. When resisted is true, that burst is a single DEEP particle
     * rather than three PALE ones.
     */
    static void flash(EntityLivingBase caster, EntityLivingBase target, boolean resisted) {
        if (!server(caster.field_70170_p)) {
            return;
        }
        double x = target == null ? caster.field_70165_t : target.field_70165_t;
        double y = target == null ? caster.field_70163_u + caster.field_70131_O * 0.5D : target.field_70163_u + target.field_70131_O * 0.55D;
        double z = target == null ? caster.field_70161_v : target.field_70161_v;
        Vec3d sealPoint = frontPoint(caster, caster.func_70040_Z().func_72432_b(), 0.78D, 0.44D);
        Particles.ParticleRenderer effect = batch(caster.field_70170_p, 104.0D);
        effect.spawnParticles(Particles.Types.SONIC_BOOM, sealPoint.field_72450_a, sealPoint.field_72448_b, sealPoint.field_72449_c,
                3, 0.12D, 0.14D, 0.12D, 0.0D, 0.055D, 0.0D, new int[] {WHITE, 19, 10, 240});
        effect.spawnParticles(Particles.Types.SONIC_BOOM, x, y, z,
                resisted ? 1 : 3, 0.22D, 0.32D, 0.22D, 0.0D, 0.0D, 0.0D,
                new int[] {resisted ? DEEP : PALE, 12, 7, 240});
        effect.send();
    }

    /**
     * Particle count is the truncated power clamped to 1..4, and size is max(11, power × 5). For
     * example, power 2.7 gives 2 particles of size 13, and power 0.5 gives 1 particle of size 11.
     */
    static void impact(EntityLivingBase target, float power) {
        if (!server(target.field_70170_p)) {
            return;
        }
        double y = target.field_70163_u + target.field_70131_O * 0.55D;
        Particles.ParticleRenderer effect = batch(target.field_70170_p, 96.0D);
        effect.spawnParticles(Particles.Types.SONIC_BOOM, target.field_70165_t, y, target.field_70161_v,
                Math.max(1, Math.min(4, (int) power)), 0.16D, target.field_70131_O * 0.28D, 0.16D,
                0.0D, 0.065D, 0.0D, new int[] {WHITE, Math.max(11, (int) (power * 5.0F)), 8, 240});
        effect.send();
    }

    static void projectileImpact(Entity projectile) {
        if (!server(projectile.field_70170_p)) {
            return;
        }
        Particles.ParticleRenderer effect = batch(projectile.field_70170_p, 96.0D);
        effect.spawnParticles(Particles.Types.SONIC_BOOM, projectile.field_70165_t,
                projectile.field_70163_u + projectile.field_70131_O * 0.5D, projectile.field_70161_v,
                2, 0.12D, 0.12D, 0.12D, 0.0D, 0.055D, 0.0D, new int[] {WHITE, 14, 8, 240});
        effect.send();
    }

    /**
     * Requires a non-null target, since its position is read directly. Particles at the target's
     * chest move away from the caster's main-hand point. A finale emits five larger WHITE
     * particles at 0.12 speed instead of one ELECTRIC particle at 0.065.
     */
    static void comboStep(EntityLivingBase caster, EntityLivingBase target, boolean finale) {
        if (!server(caster.field_70170_p)) {
            return;
        }
        Vec3d palm = dominantPalm(caster);
        Vec3d targetPoint = target.func_174791_d().func_72441_c(0.0D, target.field_70131_O * 0.55D, 0.0D);
        Vec3d direction = targetPoint.func_178788_d(palm);
        // If palm and target point nearly coincide, the direction cannot be normalized, so a fixed
        // upward drift of 0.07 is used.
        direction = direction.func_189985_c() > 1.0E-5D ? direction.func_72432_b().func_186678_a(finale ? 0.12D : 0.065D)
                : new Vec3d(0.0D, 0.07D, 0.0D);
        Particles.ParticleRenderer effect = batch(caster.field_70170_p, 96.0D);
        effect.spawnParticles(Particles.Types.SONIC_BOOM, target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.55D, target.field_70161_v,
                finale ? 5 : 1, finale ? 0.35D : 0.08D, target.field_70131_O * 0.25D, finale ? 0.35D : 0.08D,
                direction.field_72450_a, direction.field_72448_b, direction.field_72449_c, new int[] {finale ? WHITE : ELECTRIC,
                finale ? 23 : 12, finale ? 11 : 6, 240});
        effect.send();
    }

    /**
     * Pushes WHITE particles at the target away from the caster at 0.10, or straight up at 0.05
     * when their positions nearly coincide. Immobilized targets get more and larger particles.
     */
    static void seal(EntityLivingBase caster, EntityLivingBase target, boolean immobilized) {
        if (!server(caster.field_70170_p)) {
            return;
        }
        Vec3d impulse = target.func_174791_d().func_178788_d(caster.func_174791_d());
        impulse = impulse.func_189985_c() > 1.0E-5D ? impulse.func_72432_b().func_186678_a(0.10D) : new Vec3d(0.0D, 0.05D, 0.0D);
        Particles.ParticleRenderer effect = batch(caster.field_70170_p, 96.0D);
        effect.spawnParticles(Particles.Types.SONIC_BOOM, target.field_70165_t, target.field_70163_u + target.field_70131_O * 0.52D, target.field_70161_v,
                immobilized ? 4 : 2, 0.20D, target.field_70131_O * 0.30D, 0.20D,
                impulse.field_72450_a, impulse.field_72448_b, impulse.field_72449_c, new int[] {WHITE, immobilized ? 21 : 13, immobilized ? 10 : 7, 240});
        // Immobilized targets also get one SEAL_FORMULA particle just above their feet. Its
        // parameter array carries the target's field_70177_z angle times ten, truncated to an int,
        // between two fixed values.
        if (immobilized) {
            effect.spawnParticles(Particles.Types.SEAL_FORMULA, target.field_70165_t, target.field_70163_u + 0.06D, target.field_70161_v,
                    1, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D,
                    new int[] {14, (int) (target.field_70177_z * 10.0F), 45});
        }
        effect.send();
    }

    /**
     * Each effect call makes its own renderer with its visibility range, queues spawns on it and
     * ends with send(). A batch is never reused across calls.
     */
    private static Particles.ParticleRenderer batch(World world, double range) {
        return new Particles.ParticleRenderer(world, range) {
        };
    }

    /**
     * False for a null world or when field_72995_K is set. Every public method returns early on
     * false, so no particles are queued in that case.
     */
    private static boolean server(World world) {
        return world != null && !world.field_72995_K;
    }
}
