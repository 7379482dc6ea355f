// Stand-in for net.narutomod.entity.EntityPuppet: a puppet owned by a player; ridden by its owner it moves
// where the owner steers.
package net.narutomod.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityPuppet {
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
}
