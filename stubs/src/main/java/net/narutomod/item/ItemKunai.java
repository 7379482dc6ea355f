// Stand-in for the host's kunai (narutomod:kunai), thrown on right click, and the thrown kunai (entity
// narutomod:kunai).
package net.narutomod.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.item.Item;
import net.minecraft.world.World;

public class ItemKunai {
    public static final Item block = new ItemShuriken.RangedItem(EntityCustom::new).func_77655_b("kunai").setRegistryName("narutomod", "kunai");

    /** A thrown kunai: an arrow doing 3 per unit of speed. */
    public static class EntityCustom extends EntityArrow {
        public EntityCustom(World world) {
            super(world);
            this.func_70239_b(3.0D);
        }

        public EntityCustom(World world, EntityLivingBase shooter) {
            super(world, shooter);
            this.func_70239_b(3.0D);
        }
    }
}
