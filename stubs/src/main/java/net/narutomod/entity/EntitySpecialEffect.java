// Stand-in for net.narutomod.entity.EntitySpecialEffect: a visual effect of a type, colour and size that
// stays at a point for a number of ticks.
package net.narutomod.entity;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntitySpecialEffect extends Entity {
    private int lifetime;

    public EntitySpecialEffect(World world) {
        super(world);
    }

    public static void spawn(World world, Type type, int color, float scale, int lifetime, double x, double y, double z) {
        EntitySpecialEffect effect = new EntitySpecialEffect(world);
        effect.lifetime = lifetime;
        effect.func_70105_a(scale, scale);
        effect.func_70107_b(x, y, z);
        world.func_72838_d(effect);
    }

    @Override
    protected void func_70088_a() {
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (!field_70170_p.field_72995_K && field_70173_aa > lifetime) this.func_70106_y();
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        this.lifetime = compound.func_74762_e("Lifetime");
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        compound.func_74768_a("Lifetime", lifetime);
    }

    public enum Type {
        ROTATING_LINES_COLOR_END;
    }
}
