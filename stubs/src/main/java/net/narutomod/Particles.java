// Stand-in for net.narutomod.Particles (host stand-in, see README).
package net.narutomod;

public class Particles {
    public enum Types {
        SMOKE, SONIC_BOOM, SUSPENDED, FLAME, WHIRLPOOL, SAND, PORTAL_SPIRAL, WATER_SPLASH, SEAL_FORMULA, BLOCK_DUST, EXPANDING_SPHERE;
    }
    public static class Renderer {
    }
    public static class ParticleRenderer {
    }
}
