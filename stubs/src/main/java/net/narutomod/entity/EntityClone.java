// Stand-in for net.narutomod.entity.EntityClone (host stand-in, see README).
package net.narutomod.entity;

public class EntityClone {
    public static abstract class Base extends net.minecraft.entity.EntityCreature {
        public Base(net.minecraft.world.World world) {
            super(world);
        }
    }
    public static class AIFollowSummoner extends net.minecraft.entity.ai.EntityAIBase {
        @Override public boolean func_75250_a() { return false; }
    }
}
