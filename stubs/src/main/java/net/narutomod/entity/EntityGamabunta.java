// Stand-in for net.narutomod.entity.EntityGamabunta (host stand-in, see README).
package net.narutomod.entity;

public class EntityGamabunta {
    public static class EntityCustom extends EntitySummonAnimal.EntityCustom {
        public EntityCustom(net.minecraft.world.World world) {
            super(world);
        }
    }
}
