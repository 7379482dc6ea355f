// Stand-in for net.narutomod.entity.EntityPuppet (host stand-in, see README).
package net.narutomod.entity;

public class EntityPuppet {
    public static abstract class Base extends net.minecraft.entity.EntityCreature {
        public Base(net.minecraft.world.World world) {
            super(world);
        }
    }
}
