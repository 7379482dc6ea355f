// Stand-in for net.narutomod.entity.EntityTwoTails: the two-tailed beast.
package net.narutomod.entity;

import net.minecraft.entity.EntityCreature;
import net.minecraft.world.World;

public class EntityTwoTails {
    public static class EntityCustom extends EntityCreature {
        public EntityCustom(World world) {
            super(world);
        }
    }
}
