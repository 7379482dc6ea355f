// Stand-in for net.narutomod.entity.EntitySlug: the slug summon.
package net.narutomod.entity;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.world.World;

public class EntitySlug {
    public static class EntityCustom extends EntitySummonAnimal.EntityCustom {
        public EntityCustom(World world) {
            super(world);
            this.func_70105_a(1.5F, 1.5F);
        }

        @Override
        protected void func_110147_ax() {
            super.func_110147_ax();
            this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(60.0D);
            this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.2D);
        }
    }
}
