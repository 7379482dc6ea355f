// Stand-in for net.narutomod.entity.EntityToadShima: Shima, an elder toad summon.
package net.narutomod.entity;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.world.World;

public class EntityToadShima {
    public static class EntityCustom extends EntitySummonAnimal.EntityCustom {
        public EntityCustom(World world) {
            super(world);
            this.func_70105_a(0.6F, 1.0F);
        }

        public EntityCustom(EntityLivingBase summoner) {
            super(summoner);
            this.func_70105_a(0.6F, 1.0F);
        }

        @Override
        protected void func_110147_ax() {
            super.func_110147_ax();
            this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(40.0D);
            this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(6.0D);
            this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.3D);
        }
    }
}
