/*
 * A raiton chakra-flow entity with a damage modifier of 6 that only the client keeps ticking: on
 * the server its first update removes it. When it is removed on the server and its user is a
 * player, it clears the entity-ID tag on the player's raiton item, but only if that tag still
 * holds this entity's ID.
 */
package com.dalnevo.jutsus.elemental;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.narutomod.entity.EntityChakraFlow;
import net.narutomod.item.ItemJutsu;
import net.narutomod.item.ItemRaiton;
import net.narutomod.procedure.ProcedureUtils;

public final class LightningSwordFlowEntity extends EntityChakraFlow.Base implements ItemJutsu.IJutsu {
    /**
     * NBT key on the raiton item stack that holds the ID of this entity; its literal value is also
     * used when the tag is cleared.
     */
    public static final String STACK_ENTITY_KEY = "NarutoJutsuAddonLightningSwordEntity";

    public LightningSwordFlowEntity(World world) {
        super(world);
        this.damageModifier = 6.0D;
    }

    public LightningSwordFlowEntity(EntityLivingBase user) {
        super(user);
        this.damageModifier = 6.0D;
    }

    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.RAITON;
    }

    public void func_70071_h_() {
        // The server copy is removed on its first update, while client copies keep running the
        // inherited update.
        if (!this.field_70170_p.field_72995_K) {
            this.func_70106_y();
        } else {
            super.func_70071_h_();
        }
    }

    public void func_70106_y() {
        // The user is read before the parent removal runs, and the cleanup uses it.
        EntityLivingBase user = this.getUser();
        super.func_70106_y();
        if (!this.field_70170_p.field_72995_K && user instanceof EntityPlayer) {
            EntityPlayer player = (EntityPlayer)user;
            ItemStack raiton = ProcedureUtils.getMatchingItemStack(player, ItemRaiton.block);
            // The ID match leaves a tag that points at a different entity untouched; a missing key
            // reads as 0.
            if (raiton != null && raiton.func_77942_o() && raiton.func_77978_p().func_74762_e("NarutoJutsuAddonLightningSwordEntity") == this.func_145782_y()) {
                raiton.func_77978_p().func_82580_o("NarutoJutsuAddonLightningSwordEntity");
            }
        }
    }
}
