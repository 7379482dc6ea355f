// Stand-in for net.narutomod.entity.EntityPuppet: a puppet owned by a player; ridden by its owner it moves
// where the owner steers. The puppet item (narutomod:puppet) sets down a plain puppet (entity narutomod:puppet).
package net.narutomod.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ActionResult;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;

public class EntityPuppet {
    public static final Item block = new PuppetItem().func_77655_b("puppet").setRegistryName("narutomod", "puppet");

    public abstract static class Base extends EntityCreature {
        private UUID ownerId;

        public Base(World world) {
            super(world);
        }

        /** The owning player while it is in this world. */
        @Nullable
        public EntityPlayer getOwner() {
            return ownerId == null ? null : field_70170_p.func_152378_a(ownerId);
        }

        @Override
        public void func_70636_d() {
            EntityPlayer owner = getOwner();
            if (owner != null && owner.func_184187_bx() == this && (owner.field_70701_bs != 0.0F || owner.field_70702_br != 0.0F)) {
                this.field_70177_z = owner.field_70177_z;
                double speed = func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e();
                double yaw = Math.toRadians(field_70177_z);
                this.field_70159_w = (owner.field_70702_br * Math.cos(yaw) - owner.field_70701_bs * Math.sin(yaw)) * speed;
                this.field_70179_y = (owner.field_70701_bs * Math.cos(yaw) + owner.field_70702_br * Math.sin(yaw)) * speed;
            }
            super.func_70636_d();
        }

        @Override
        protected void func_70037_a(NBTTagCompound compound) {
            super.func_70037_a(compound);
            this.ownerId = compound.func_186855_b("OwnerUUID") ? compound.func_186857_a("OwnerUUID") : null;
        }

        @Override
        protected void func_70014_b(NBTTagCompound compound) {
            super.func_70014_b(compound);
            if (ownerId != null) compound.func_186854_a("OwnerUUID", ownerId);
        }
    }

    /** A plain wooden puppet. */
    public static class EntityCustom extends Base {
        public EntityCustom(World world) {
            super(world);
            this.func_70105_a(0.6F, 1.8F);
        }
    }

    /** Used, it sets down a puppet owned by the user 2 blocks ahead, facing the same way; used up unless creative. */
    private static final class PuppetItem extends Item {
        PuppetItem() {
            this.func_77625_d(1);
        }

        @Override
        public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
            ItemStack stack = player.func_184586_b(hand);
            if (!world.field_72995_K) {
                EntityCustom puppet = new EntityCustom(world);
                ((Base) puppet).ownerId = player.func_110124_au();
                double yaw = Math.toRadians(player.field_70177_z);
                puppet.func_70012_b(player.field_70165_t - Math.sin(yaw) * 2.0D, player.field_70163_u, player.field_70161_v + Math.cos(yaw) * 2.0D,
                        player.field_70177_z, 0.0F);
                if (world.func_72838_d(puppet) && !player.func_184812_l_()) stack.func_190918_g(1);
            }
            return new ActionResult<ItemStack>(EnumActionResult.SUCCESS, stack);
        }
    }
}
