// Stand-in for net.narutomod.item.ItemShuriken (host stand-in, see README).
package net.narutomod.item;

public class ItemShuriken {
    public static class EntityArrowCustom extends net.minecraft.entity.projectile.EntityArrow {
        public EntityArrowCustom(net.minecraft.world.World world) {
            super(world);
        }
    }
}
