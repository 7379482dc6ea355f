// Stand-in for net.narutomod.entity.EntityIceSpear (host stand-in, see README).
package net.narutomod.entity;

public class EntityIceSpear {
    public static class EC extends EntityScalableProjectile.Base {
        public EC(net.minecraft.world.World world) {
            super(world);
        }
        public static class Jutsu implements net.narutomod.item.ItemJutsu.IJutsuCallback {
        }
    }
}
