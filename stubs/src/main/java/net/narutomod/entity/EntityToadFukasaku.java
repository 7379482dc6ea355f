// Stand-in for net.narutomod.entity.EntityToadFukasaku (host stand-in, see README).
package net.narutomod.entity;

public class EntityToadFukasaku {
    public static class EntityCustom extends EntitySummonAnimal.EntityCustom {
        public EntityCustom(net.minecraft.world.World world) {
            super(world);
        }
    }
}
