// Stand-in for net.narutomod.Particles: the host's particle types, sent one call at a time or in batches;
// particles are counted (Host.countParticles), not drawn.
package net.narutomod;

import net.minecraft.world.World;
import net.minecraftforge.fml.standin.Host;

public class Particles {
    public enum Types {
        SMOKE, SONIC_BOOM, SUSPENDED, FLAME, WHIRLPOOL, SAND, PORTAL_SPIRAL, WATER_SPLASH, SEAL_FORMULA, BLOCK_DUST, EXPANDING_SPHERE;
    }

    /**
     * Spawns count particles of a type around a point: spread per axis, motion per axis, then the
     * type's own arguments (colour, scale, life and so on).
     */
    public static void spawnParticle(World world, Types type, double x, double y, double z, int count,
            double spreadX, double spreadY, double spreadZ, double motionX, double motionY, double motionZ, int... args) {
        Host.countParticles(count);
    }

    /** The same with the distance in blocks from which players see them. */
    public static void spawnParticle(World world, Types type, double x, double y, double z, int count,
            double spreadX, double spreadY, double spreadZ, double motionX, double motionY, double motionZ, double range,
            int... args) {
        Host.countParticles(count);
    }

    /** A batch of particle calls for one world, sent together by send(). */
    public abstract static class ParticleRenderer {
        private int pending;

        public ParticleRenderer(World world, double range) {
        }

        public void spawnParticles(Types type, double x, double y, double z, int count, double spreadX, double spreadY,
                double spreadZ, double motionX, double motionY, double motionZ, int... args) {
            pending += Math.max(1, count);
        }

        /** Sends what was batched since the last send. */
        public void send() {
            if (pending > 0) Host.countParticles(pending);
            pending = 0;
        }
    }

    public static class Renderer extends ParticleRenderer {
        public Renderer(World world) {
            this(world, 64.0D);
        }

        public Renderer(World world, double range) {
            super(world, range);
        }
    }
}
