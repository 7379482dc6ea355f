// Stand-in for net.narutomod.entity.EntitySuitonShark: a water shark shot along its shooter's look that
// bursts on what it meets, hurting everything around.
package net.narutomod.entity;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

public class EntitySuitonShark {
    public static class EC extends EntityShot {
        public EC(World world) {
            super(world, 0.8F, 0.8F);
        }

        public EC(EntityLivingBase shooter, float scale) {
            super(shooter, 0.8F, 0.8F);
            this.setEntityScale(scale);
            this.shootAlongLook(shooter, 0.9F);
        }

        @Override
        void hit(RayTraceResult result) {
            this.damageAround(1.0D + getEntityScale(), 8.0F * getEntityScale());
        }
    }
}
