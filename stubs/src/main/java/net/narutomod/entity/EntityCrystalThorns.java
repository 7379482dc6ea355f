// Stand-in for net.narutomod.entity.EntityCrystalThorns (host stand-in, see README).
package net.narutomod.entity;

public class EntityCrystalThorns {
    public static class EntityCrystalSpike extends EntitySpike.Base {
        public EntityCrystalSpike(net.minecraft.world.World world) {
            super(world);
        }
    }
}
