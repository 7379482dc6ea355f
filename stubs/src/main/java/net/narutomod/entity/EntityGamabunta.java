// Stand-in for net.narutomod.entity.EntityGamabunta: the giant toad summon.
package net.narutomod.entity;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.world.World;

public class EntityGamabunta {
    public static class EntityCustom extends EntitySummonAnimal.EntityCustom {
        public EntityCustom(World world) {
            super(world);
            this.func_70105_a(6.0F, 6.0F);
        }

        public EntityCustom(EntityLivingBase summoner) {
            super(summoner);
            this.func_70105_a(6.0F, 6.0F);
        }

        @Override
        protected void func_110147_ax() {
            super.func_110147_ax();
            this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(400.0D);
            this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(20.0D);
            this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.4D);
            this.func_110148_a(SharedMonsterAttributes.field_111266_c).func_111128_a(1.0D);
        }
    }
}
