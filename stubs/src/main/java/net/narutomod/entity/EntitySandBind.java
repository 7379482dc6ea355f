// Stand-in for net.narutomod.entity.EntitySandBind (host stand-in, see README).
package net.narutomod.entity;

public class EntitySandBind {
    public static class EC extends net.minecraft.entity.Entity {
        public EC(net.minecraft.world.World world) {
            super(world);
        }
        @Override protected void func_70088_a() {}
        @Override protected void func_70037_a(net.minecraft.nbt.NBTTagCompound c) {}
        @Override protected void func_70014_b(net.minecraft.nbt.NBTTagCompound c) {}
    }
}
