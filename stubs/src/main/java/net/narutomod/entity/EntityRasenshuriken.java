// Stand-in for net.narutomod.entity.EntityRasenshuriken (host stand-in, see README).
package net.narutomod.entity;

public class EntityRasenshuriken {
    public static class EC extends EntityScalableProjectile.Base {
        public EC(net.minecraft.world.World world) {
            super(world);
        }
    }
}
