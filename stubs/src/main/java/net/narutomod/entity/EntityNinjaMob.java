// Stand-in for net.narutomod.entity.EntityNinjaMob (host stand-in, see README).
package net.narutomod.entity;

public class EntityNinjaMob {
    public static abstract class Base extends net.minecraft.entity.EntityCreature {
        public Base(net.minecraft.world.World world) {
            super(world);
        }
    }
}
