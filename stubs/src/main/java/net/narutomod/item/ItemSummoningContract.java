// Stand-in for net.narutomod.item.ItemSummoningContract: only its summoned snake, sized by a scale.
package net.narutomod.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.narutomod.entity.EntitySummonAnimal;

public class ItemSummoningContract {
    /** A summoned snake: 1.2 long and 0.5 high, 20 health and 4 attack at scale 1, all times its scale. */
    public static class EntityGenericSnake extends EntitySummonAnimal.EntityCustom {
        private float scale = 1.0F;

        public EntityGenericSnake(World world) {
            super(world);
            this.setScale(1.0F);
        }

        public EntityGenericSnake(EntityLivingBase summoner, float scale) {
            super(summoner);
            this.setScale(scale);
            this.func_70606_j(this.func_110138_aP());
        }

        private void setScale(float scale) {
            this.scale = scale;
            this.func_70105_a(1.2F * scale, 0.5F * scale);
            this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(20.0D * scale);
            this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(4.0D * scale);
        }

        @Override
        protected void func_70037_a(NBTTagCompound compound) {
            if (compound.func_150297_b("Scale", 99)) this.setScale(compound.func_74760_g("Scale"));
            super.func_70037_a(compound);
        }

        @Override
        protected void func_70014_b(NBTTagCompound compound) {
            super.func_70014_b(compound);
            compound.func_74776_a("Scale", scale);
        }
    }
}
