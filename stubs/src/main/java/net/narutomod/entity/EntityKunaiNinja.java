// Part of the host stand-in (narutomod's NPCs): a ranged ninja NPC, narutomod:kunai_ninja. It hits back whoever
// hurts it by throwing kunai from a distance.
package net.narutomod.entity;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IRangedAttackMob;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAIAttackRanged;
import net.minecraft.entity.ai.EntityAIHurtByTarget;
import net.minecraft.entity.ai.EntityAILookIdle;
import net.minecraft.entity.ai.EntityAISwimming;
import net.minecraft.world.World;
import net.narutomod.item.ItemKunai;

public class EntityKunaiNinja {
    public static class EntityCustom extends EntityNinjaMob.Base implements IRangedAttackMob {
        public EntityCustom(World world) {
            super(world);
        }

        @Override
        protected void func_110147_ax() {
            super.func_110147_ax();
            func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(30.0D);
            func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.3D);
        }

        @Override
        protected void func_184651_r() {
            field_70714_bg.func_75776_a(0, new EntityAISwimming(this));
            field_70714_bg.func_75776_a(2, new EntityAIAttackRanged(this, 1.0D, 30, 12.0F));
            field_70714_bg.func_75776_a(8, new EntityAILookIdle(this));
            field_70715_bh.func_75776_a(1, new EntityAIHurtByTarget(this));
        }

        @Override
        public void func_82196_d(EntityLivingBase target, float distanceFactor) {
            ItemKunai.EntityCustom kunai = new ItemKunai.EntityCustom(field_70170_p, this);
            double dx = target.field_70165_t - field_70165_t;
            double dy = target.field_70163_u + target.field_70131_O / 3.0D - kunai.field_70163_u;
            double dz = target.field_70161_v - field_70161_v;
            kunai.func_70186_c(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.2D, dz, 1.6F, 2.0F);
            field_70170_p.func_72838_d(kunai);
        }

        @Override
        public void func_184724_a(boolean swingingArms) {
        }
    }
}
