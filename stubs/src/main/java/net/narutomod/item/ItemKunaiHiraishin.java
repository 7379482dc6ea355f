// Stand-in for net.narutomod.item.ItemKunaiHiraishin (host stand-in, see README).
package net.narutomod.item;

public class ItemKunaiHiraishin {
    public static class RangedItem extends net.minecraft.item.Item {
    }
    public static class EntityCustom extends net.minecraft.entity.projectile.EntityArrow {
        public EntityCustom(net.minecraft.world.World world) {
            super(world);
        }
    }
}
