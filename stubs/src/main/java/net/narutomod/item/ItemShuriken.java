// Stand-in for net.narutomod.item.ItemShuriken: shuriken (narutomod:shuriken), thrown on right click, and the
// thrown shuriken (entity narutomod:shuriken).
package net.narutomod.item;

import java.util.function.BiFunction;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;

public class ItemShuriken {
    public static final Item block = new RangedItem(EntityArrowCustom::new).func_77655_b("shuriken").setRegistryName("narutomod", "shuriken");

    /** A stack of throwing weapons: a right click throws one (creative players keep it). */
    public static class RangedItem extends Item {
        private final BiFunction<World, EntityLivingBase, EntityArrow> thrown;

        RangedItem(BiFunction<World, EntityLivingBase, EntityArrow> thrown) {
            this.thrown = thrown;
            this.func_77625_d(64);
        }

        @Override
        public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
            ItemStack stack = player.func_184586_b(hand);
            if (!world.field_72995_K) {
                EntityArrow projectile = thrown.apply(world, player);
                projectile.func_184538_a(player, player.field_70125_A, player.field_70177_z, 0.0F, 2.0F, 1.0F);
                world.func_72838_d(projectile);
                if (!player.func_184812_l_()) stack.func_190918_g(1);
            }
            return new ActionResult<ItemStack>(EnumActionResult.SUCCESS, stack);
        }
    }

    /** A thrown shuriken: an arrow doing 2 per unit of speed. */
    public static class EntityArrowCustom extends EntityArrow {
        public EntityArrowCustom(World world) {
            super(world);
        }

        public EntityArrowCustom(World world, EntityLivingBase shooter) {
            super(world, shooter);
        }
    }
}
