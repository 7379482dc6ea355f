/*
 * Builds server-side batches of flame and smoke particles for the fire jutsus. These are a hand
 * glow for an active flaming fist, bursts on hits, and a rotating ring of flames along the
 * circular wall. Each method returns at once on the client or for a null world, fills one renderer
 * from batch through spawnParticles calls, and ends with send, so each effect goes out as one
 * batch. Callers choose how often each effect runs; the wall pulse also thins itself to every
 * sixth wall tick, and the fist adds extra particles every fourth caster tick.
 */
package com.dalnevo.jutsus.fire;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.narutomod.Particles;

/**
 * Server-batched fire particle effects.
 */
final class FireParticleEffects {
    /**
     * These constants are passed to spawnParticles to set each burst's look. HOT and FLAME
     * alternate on the wall ring, and EMBER is used only for the whip impact smoke.
     */
    private static final int HOT = 0xFFFFC13A;
    private static final int FLAME = 0xFFF06418;
    private static final int EMBER = 0xD8C9360F;
    private static final int SMOKE = 0x76534138;

    private FireParticleEffects() {}

    static void flamingFist(EntityLivingBase caster) {
        if (!server(caster.field_70170_p)) return;
        // The look vector is flattened to the horizontal plane and normalised. Looking straight up
        // or down leaves almost nothing, so +Z is used instead to keep the offset defined.
        Vec3d look = caster.func_70040_Z();
        Vec3d horizontal = new Vec3d(look.field_72450_a, 0D, look.field_72449_c);
        horizontal = horizontal.func_189985_c() < 1.0E-5D ? new Vec3d(0D, 0D, 1D) : horizontal.func_72432_b();
        // Turning the horizontal direction a quarter turn gives a sideways axis; facing (0,0,1)
        // gives (-1,0,0).
        Vec3d right = new Vec3d(-horizontal.field_72449_c, 0D, horizontal.field_72450_a);
        // The primary hand picks the side: the point is shifted 0.31 along the sideways axis
        // (negated for a left-handed caster), raised to 0.72 of eye height and moved 0.16 forward.
        double handSide = caster.func_184591_cq() == EnumHandSide.LEFT ? -0.31D : 0.31D;
        Vec3d hand = caster.func_174791_d().func_72441_c(0D, caster.func_70047_e() * 0.72D, 0D)
                .func_178787_e(horizontal.func_186678_a(0.16D)).func_178787_e(right.func_186678_a(handSide));
        Particles.ParticleRenderer batch = batch(caster.field_70170_p, 64D);
        // The main flames drift upward and slightly along the look direction, at 0.012 per unit of
        // look.
        batch.spawnParticles(Particles.Types.FLAME, hand.field_72450_a, hand.field_72448_b, hand.field_72449_c, 3,
                0.09D, 0.11D, 0.09D, look.field_72450_a * 0.012D, 0.018D, look.field_72449_c * 0.012D, FLAME, 9);
        // The extra hot core and smoke are added only when the caster's tick count is a multiple
        // of 4. The caller runs this method on even ticks, so that is every other call.
        if ((caster.field_70173_aa & 3) == 0) {
            batch.spawnParticles(Particles.Types.FLAME, hand.field_72450_a, hand.field_72448_b, hand.field_72449_c, 1,
                    0.035D, 0.05D, 0.035D, look.field_72450_a * 0.018D, 0.024D, look.field_72449_c * 0.018D, HOT, 7);
            batch.spawnParticles(Particles.Types.SMOKE, hand.field_72450_a, hand.field_72448_b, hand.field_72449_c, 1,
                    0.055D, 0.06D, 0.055D, 0D, 0.012D, 0D, SMOKE, 5, 12, 220, -1, 9, 0);
        }
        batch.send();
    }

    static void fistImpact(EntityLivingBase target) {
        if (!server(target.field_70170_p)) return;
        // Bursts are centred at 55 percent of the target's height, and their spread scales with
        // its width and height, so larger mobs get a wider burst.
        double y = target.field_70163_u + target.field_70131_O * 0.55D;
        Particles.ParticleRenderer batch = batch(target.field_70170_p, 72D);
        batch.spawnParticles(Particles.Types.FLAME, target.field_70165_t, y, target.field_70161_v, 9,
                target.field_70130_N * 0.35D, target.field_70131_O * 0.25D, target.field_70130_N * 0.35D, 0D, 0.045D, 0D, HOT, 10);
        batch.spawnParticles(Particles.Types.SMOKE, target.field_70165_t, y, target.field_70161_v, 4,
                target.field_70130_N * 0.28D, target.field_70131_O * 0.2D, target.field_70130_N * 0.28D, 0D, 0.025D, 0D, SMOKE, 6, 14, 230, -1, 12, 0);
        batch.send();
    }

    static void whipStart(EntityLivingBase owner, EntityLivingBase target) {
        if (!server(owner.field_70170_p)) return;
        // One batch covers both ends of the whip: a glow at the owner's upper body and a burst at
        // the target.
        Particles.ParticleRenderer batch = batch(owner.field_70170_p, 96D);
        batch.spawnParticles(Particles.Types.FLAME, owner.field_70165_t,
                owner.field_70163_u + owner.field_70131_O * 0.62D, owner.field_70161_v, 7,
                0.18D, 0.22D, 0.18D, 0D, 0.035D, 0D, HOT, 10);
        double targetY = target.field_70163_u + target.field_70131_O * 0.55D;
        batch.spawnParticles(Particles.Types.FLAME, target.field_70165_t, targetY,
                target.field_70161_v, 10, target.field_70130_N * 0.35D, target.field_70131_O * 0.25D,
                target.field_70130_N * 0.35D, 0D, 0.04D, 0D, FLAME, 10);
        batch.spawnParticles(Particles.Types.SMOKE, target.field_70165_t, targetY,
                target.field_70161_v, 5, target.field_70130_N * 0.3D, target.field_70131_O * 0.22D, target.field_70130_N * 0.3D,
                0D, 0.018D, 0D, SMOKE, 6, 15, 230, -1, 9, 0);
        batch.send();
    }

    static void whipImpact(EntityLivingBase target) {
        if (!server(target.field_70170_p)) return;
        double y = target.field_70163_u + target.field_70131_O * 0.55D;
        Particles.ParticleRenderer batch = batch(target.field_70170_p, 88D);
        batch.spawnParticles(Particles.Types.FLAME, target.field_70165_t, y, target.field_70161_v,
                8, target.field_70130_N * 0.3D, target.field_70131_O * 0.25D, target.field_70130_N * 0.3D, 0D, 0.045D, 0D, HOT, 9);
        batch.spawnParticles(Particles.Types.SMOKE, target.field_70165_t, y, target.field_70161_v,
                3, target.field_70130_N * 0.24D, target.field_70131_O * 0.18D, target.field_70130_N * 0.24D, 0D, 0.025D,
                0D, EMBER, 5, 12, 230, -1, 10, 0);
        batch.send();
    }

    static void wallPulse(CircularFlameWallEntity wall) {
        // This returns unless the wall's tick count is a multiple of 6.
        if (!server(wall.field_70170_p) || wall.field_70173_aa % 6 != 0) return;
        float radius = wall.getRadius();
        // The flame count grows with the radius but stays in 8..16: radius 5 gives ceil(4)=4,
        // which is raised to 8, and radius 20 gives 16.
        int points = MathHelper.func_76125_a(MathHelper.func_76123_f(radius * 0.8F), 8, 16);
        // The phase advances 0.075 radians per tick, so each pulse is turned 0.45 radians from the
        // last and the ring appears to spin.
        double phase = wall.field_70173_aa * 0.075D;
        Particles.ParticleRenderer batch = batch(wall.field_70170_p, 176D);
        for (int index = 0; index < points; index++) {
            double angle = phase + Math.PI * 2D * index / points;
            double x = wall.field_70165_t + Math.cos(angle) * radius;
            double z = wall.field_70161_v + Math.sin(angle) * radius;
            // Heights cycle through 0.3, 0.88, 1.46 and 2.04 by index, so the flames form a low
            // wall rather than a flat circle.
            double height = 0.3D + (index % 4) * 0.58D;
            batch.spawnParticles(Particles.Types.FLAME, x, wall.field_70163_u + height, z,
                    1, 0.055D, 0.12D, 0.055D, 0D, 0.035D, 0D, index % 3 == 0 ? HOT : FLAME, 9);
        }
        batch.send();
    }

    static void wallImpact(EntityLivingBase target) {
        if (!server(target.field_70170_p)) return;
        // Wall hits get the largest burst, 12 flames and 5 smoke, at half the target's height.
        double y = target.field_70163_u + target.field_70131_O * 0.5D;
        Particles.ParticleRenderer batch = batch(target.field_70170_p, 96D);
        batch.spawnParticles(Particles.Types.FLAME, target.field_70165_t, y, target.field_70161_v,
                12, target.field_70130_N * 0.42D, target.field_70131_O * 0.35D, target.field_70130_N * 0.42D, 0D, 0.055D, 0D, HOT, 11);
        batch.spawnParticles(Particles.Types.SMOKE, target.field_70165_t, y, target.field_70161_v,
                5, target.field_70130_N * 0.35D, target.field_70131_O * 0.3D, target.field_70130_N * 0.35D, 0D, 0.026D,
                0D, SMOKE, 7, 16, 230, -1, 12, 0);
        batch.send();
    }

    /**
     * Each effect call gets a fresh renderer; the distance argument ranges from 64 for the fist to
     * 176 for the wall ring.
     */
    private static Particles.ParticleRenderer batch(World world, double distance) {
        return new Particles.ParticleRenderer(world, distance) {};
    }

    private static boolean server(World world) {
        // This is false for a null world as well as on the client, so the effect methods do
        // nothing there.
        return world != null && !world.field_72995_K;
    }
}
