// Stand-in for net.narutomod.entity.EntityNinjaMob: the base of the host's ninja NPCs.
package net.narutomod.entity;

import net.minecraft.entity.EntityCreature;
import net.minecraft.world.World;

public class EntityNinjaMob {
    public abstract static class Base extends EntityCreature {
        public Base(World world) {
            super(world);
        }
    }
}
