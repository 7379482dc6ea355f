// Stand-in for net.narutomod.entity.EntityWindBlade (host stand-in, see README).
package net.narutomod.entity;

public class EntityWindBlade {
    public static class EC extends EntityScalableProjectile.Base {
        public EC(net.minecraft.world.World world) {
            super(world);
        }
    }
}
