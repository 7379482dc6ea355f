/*
 * A fast thrown Hiraishin kunai that, on hitting anything on the server, teleports its thrower to
 * the hit and then removes itself. The player constructor aims it along the look vector, passes
 * the parent class a new kunai stack tagged with the owner, and sets its damage and critical flag.
 * On impact the destination depends on what was hit. Chakra is charged by travel distance unless
 * the owner is in creative, and portal particles and a swoosh mark both ends of the jump.
 */
package com.dalnevo.jutsus.hiraishin;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.Chakra;
import net.narutomod.item.ItemJutsu;
import net.narutomod.item.ItemKunaiHiraishin;

public final class FastHiraishinKunaiEntity extends ItemKunaiHiraishin.EntityCustom implements ItemJutsu.IJutsu {
    public FastHiraishinKunaiEntity(World world) {
        super(world);
    }

    public FastHiraishinKunaiEntity(EntityPlayer player) {
        super(player, ownedKunai(player));
        Vec3d look = player.func_70040_Z();
        // Speed 2 with no spread, straight along the player's look.
        this.func_70186_c(look.field_72450_a, look.field_72448_b, look.field_72449_c, 2.0F, 0.0F);
        this.func_70239_b(7.0D);
        this.func_70243_d(true);
        // Only creative players can pick it back up.
        this.field_70251_a = EntityArrow.PickupStatus.CREATIVE_ONLY;
    }

    private static ItemStack ownedKunai(EntityLivingBase owner) {
        ItemStack stack = new ItemStack(ItemKunaiHiraishin.block);
        ItemKunaiHiraishin.RangedItem.setOwner(stack, owner);
        return stack;
    }

    @Override
    protected void func_184549_a(RayTraceResult result) {
        // Client copies and kunai already removed do nothing, so one throw teleports at most once.
        if (this.field_70170_p.field_72995_K || this.field_70128_L) {
            return;
        }
        EntityPlayerMP owner = this.getOwner();
        // An absent or dead owner ends the kunai without a teleport.
        if (owner == null || !owner.func_70089_S()) {
            this.func_70106_y();
            return;
        }
        Vec3d destination;
        if (result.field_72308_g != null) {
            // On an entity hit, the destination is 1.25 blocks from the entity back along the
            // owner's facing and 0.1 up, so the owner lands before the entity rather than inside
            // it.
            Vec3d reverse = owner.func_70040_Z().func_72432_b().func_186678_a(-1.25D);
            destination = result.field_72308_g.func_174791_d().func_178787_e(reverse).func_72441_c(0.0D, 0.1D, 0.0D);
        } else {
            // On a block hit, starts from the hit point, or from the kunai's own position when
            // there is none, then steps 0.75 out along the hit face's normal; a hit on a top face
            // lifts the point by 0.75.
            destination = result.field_72307_f == null ? this.func_174791_d() : result.field_72307_f;
            if (result.field_178784_b != null) {
                destination = destination.func_72441_c(
                 result.field_178784_b.func_176730_m().func_177958_n() * 0.75D,
                 result.field_178784_b.func_176730_m().func_177956_o() * 0.75D,
                 result.field_178784_b.func_176730_m().func_177952_p() * 0.75D);
            }
        }
        // Costs 10 chakra per block of straight-line travel, so a 20-block jump costs 200; if the
        // pool cannot pay, the kunai is removed and the owner stays put.
        double teleportCost = owner.func_70011_f(destination.field_72450_a, destination.field_72448_b, destination.field_72449_c) * 10.0D;
        if (!owner.func_184812_l_() && !Chakra.pathway(owner).consume(teleportCost)) {
            this.func_70106_y();
            return;
        }
        if (this.field_70170_p instanceof WorldServer) {
            ((WorldServer)this.field_70170_p).func_175739_a(EnumParticleTypes.PORTAL,
             owner.field_70165_t, owner.field_70163_u + owner.field_70131_O * 0.5D, owner.field_70161_v,
             48, 0.45D, 0.8D, 0.45D, 0.2D, new int[0]);
        }
        // Leaves any mount, then moves the player through its network connection with its rotation
        // kept, so the client receives the new position.
        owner.func_184210_p();
        owner.field_71135_a.func_147364_a(destination.field_72450_a, destination.field_72448_b, destination.field_72449_c,
         owner.field_70177_z, owner.field_70125_A);
        // Clears the fall distance so falling built up before the jump is not applied on landing.
        owner.field_70143_R = 0.0F;
        // Looks the sound up by registry name, so an unregistered sound means a silent jump; the
        // null player lets everyone nearby hear it.
        SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", "swoosh"));
        if (sound != null) {
            this.field_70170_p.func_184148_a(null, destination.field_72450_a, destination.field_72448_b, destination.field_72449_c,
             sound, SoundCategory.PLAYERS, 1.0F, 1.0F);
        }
        if (this.field_70170_p instanceof WorldServer) {
            ((WorldServer)this.field_70170_p).func_175739_a(EnumParticleTypes.PORTAL,
             destination.field_72450_a, destination.field_72448_b + owner.field_70131_O * 0.5D, destination.field_72449_c,
             48, 0.45D, 0.8D, 0.45D, 0.2D, new int[0]);
        }
        this.func_70106_y();
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.NINJUTSU;
    }
}
