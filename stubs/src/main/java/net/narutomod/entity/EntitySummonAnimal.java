// Stand-in for net.narutomod.entity.EntitySummonAnimal (host stand-in, see README).
package net.narutomod.entity;

public class EntitySummonAnimal {
    public static abstract class EntityCustom extends net.minecraft.entity.EntityCreature implements ISummon {
        public EntityCustom(net.minecraft.world.World world) {
            super(world);
        }
    }
    public interface ISummon {
    }
}
