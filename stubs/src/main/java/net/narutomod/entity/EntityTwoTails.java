// Stand-in for net.narutomod.entity.EntityTwoTails (host stand-in, see README).
package net.narutomod.entity;

public class EntityTwoTails {
    public static class EntityCustom extends net.minecraft.entity.EntityCreature {
        public EntityCustom(net.minecraft.world.World world) {
            super(world);
        }
    }
}
