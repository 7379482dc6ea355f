// Stand-in for net.narutomod.item.ItemKunaiHiraishin: the marked kunai (narutomod:kunai_hiraishin), which
// remembers its owner (OwnerIdKey in the stack's NBT), and the thrown marked kunai (entity narutomod:kunai_hiraishin).
package net.narutomod.item;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;

public class ItemKunaiHiraishin {
    public static final Item block = new RangedItem().func_77655_b("kunai_hiraishin").setRegistryName("narutomod", "kunai_hiraishin");

    public static class RangedItem extends Item {
        RangedItem() {
            this.func_77625_d(1);
        }

        public static void setOwner(ItemStack stack, EntityLivingBase owner) {
            ItemJutsu.tag(stack).func_186854_a(ItemJutsu.OWNER_KEY, owner.func_110124_au());
        }

        /** Throws the kunai, marked as the thrower's (creative players keep it). */
        @Override
        public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
            ItemStack stack = player.func_184586_b(hand);
            if (!world.field_72995_K) {
                ItemStack thrown = stack.func_77946_l();
                thrown.func_190920_e(1);
                if (ItemJutsu.owner(thrown) == null) setOwner(thrown, player);
                EntityCustom kunai = new EntityCustom(player, thrown);
                kunai.func_184538_a(player, player.field_70125_A, player.field_70177_z, 0.0F, 2.0F, 1.0F);
                world.func_72838_d(kunai);
                if (!player.func_184812_l_()) stack.func_190918_g(1);
            }
            return new ActionResult<ItemStack>(EnumActionResult.SUCCESS, stack);
        }
    }

    /** A thrown marked kunai: an arrow doing 3 per unit of speed, owned by the player its stack names. */
    public static class EntityCustom extends EntityArrow {
        private ItemStack stack = ItemStack.field_190927_a;

        public EntityCustom(World world) {
            super(world);
            this.func_70239_b(3.0D);
        }

        public EntityCustom(EntityLivingBase shooter, ItemStack stack) {
            super(shooter.field_70170_p, shooter);
            this.func_70239_b(3.0D);
            this.stack = stack;
        }

        /** The owning player when in this world, else null. */
        @Nullable
        public EntityPlayerMP getOwner() {
            java.util.UUID id = stack.func_190926_b() ? null : ItemJutsu.owner(stack);
            if (id == null && field_70250_c != null) id = field_70250_c.func_110124_au();
            EntityPlayer player = id == null ? null : field_70170_p.func_152378_a(id);
            return player instanceof EntityPlayerMP ? (EntityPlayerMP) player : null;
        }

        @Override
        public void func_70014_b(NBTTagCompound compound) {
            super.func_70014_b(compound);
            if (!stack.func_190926_b()) compound.func_74782_a("Item", stack.func_77955_b(new NBTTagCompound()));
        }

        @Override
        public void func_70037_a(NBTTagCompound compound) {
            super.func_70037_a(compound);
            this.stack = compound.func_150297_b("Item", 10) ? new ItemStack(compound.func_74775_l("Item")) : ItemStack.field_190927_a;
        }
    }
}
