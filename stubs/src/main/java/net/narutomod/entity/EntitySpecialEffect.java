// Stand-in for net.narutomod.entity.EntitySpecialEffect (host stand-in, see README).
package net.narutomod.entity;

public class EntitySpecialEffect extends net.minecraft.entity.Entity {
    public EntitySpecialEffect(net.minecraft.world.World world) {
        super(world);
    }
    @Override protected void func_70088_a() {}
    @Override protected void func_70037_a(net.minecraft.nbt.NBTTagCompound c) {}
    @Override protected void func_70014_b(net.minecraft.nbt.NBTTagCompound c) {}
    public enum Type {
        ROTATING_LINES_COLOR_END;
    }
}
