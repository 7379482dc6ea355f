// Stand-in for net.narutomod.entity.EntityWindBlade: a flat wind blade shot along its caster's look that
// cuts the first thing it meets.
package net.narutomod.entity;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.narutomod.item.ItemJutsu;

public class EntityWindBlade {
    public static class EC extends EntityShot {
        public EC(World world) {
            super(world, 1.0F, 0.25F);
        }

        public EC(EntityLivingBase caster, float scale) {
            super(caster, 1.0F, 0.25F);
            this.setEntityScale(scale);
            this.shootAlongLook(caster, 1.0F);
        }

        @Override
        void hit(RayTraceResult result) {
            if (result.field_72308_g instanceof EntityLivingBase) {
                result.field_72308_g.func_70097_a(ItemJutsu.causeJutsuDamage(this, shootingEntity), 10.0F * getEntityScale());
            }
        }
    }
}
