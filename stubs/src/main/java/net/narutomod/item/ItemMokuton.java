// Stand-in for net.narutomod.item.ItemMokuton (host stand-in, see README).
package net.narutomod.item;

public class ItemMokuton {
    public static class WoodSegment extends net.minecraft.entity.Entity {
        public WoodSegment(net.minecraft.world.World world) {
            super(world);
        }
        @Override protected void func_70088_a() {}
        @Override protected void func_70037_a(net.minecraft.nbt.NBTTagCompound c) {}
        @Override protected void func_70014_b(net.minecraft.nbt.NBTTagCompound c) {}
    }
}
