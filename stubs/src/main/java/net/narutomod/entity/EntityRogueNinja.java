// Part of the host stand-in (narutomod's NPCs): a melee ninja NPC, narutomod:rogue_ninja. It hits back whoever
// hurts it and fights in close combat.
package net.narutomod.entity;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackMelee;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.world.World;

public class EntityRogueNinja {
    public static class EntityCustom extends EntityNinjaMob.Base {
        public EntityCustom(World world) {
            super(world);
        }

        @Override
        protected void func_110147_ax() {
            super.func_110147_ax();
            func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(40.0D);
            func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.3D);
            func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e).func_111128_a(4.0D);
        }

        @Override
        protected void func_184651_r() {
            field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
            field_70714_bg.func_75776_a(2, new EntityAIAttackMelee(this, 1.0D, true));
            field_70714_bg.func_75776_a(8, new EntityAILookIdle(this));
            field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this));
        }
    }
}
