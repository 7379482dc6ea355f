// Stand-in for net.narutomod.entity.EntitySandBullet (host stand-in, see README).
package net.narutomod.entity;

public class EntitySandBullet {
    public static class EC extends EntityScalableProjectile.Base {
        public EC(net.minecraft.world.World world) {
            super(world);
        }
    }
}
