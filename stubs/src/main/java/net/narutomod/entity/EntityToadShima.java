// Stand-in for net.narutomod.entity.EntityToadShima: Shima, an elder toad summon, made like Fukasaku.
package net.narutomod.entity;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public class EntityToadShima {
    public static class EntityCustom extends EntityToadFukasaku.EntityCustom {
        public EntityCustom(World world) {
            super(world);
        }

        public EntityCustom(EntityLivingBase summoner) {
            super(summoner);
        }
    }
}
