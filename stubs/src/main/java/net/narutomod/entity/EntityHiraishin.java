// Stand-in for net.narutomod.entity.EntityHiraishin: a flying-thunder-god seal mark left in the world.
package net.narutomod.entity;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class EntityHiraishin {
    public static class EC extends Entity {
        public EC(World world) {
            super(world);
            this.func_70105_a(0.5F, 0.1F);
        }

        @Override
        protected void func_70088_a() {
        }

        @Override
        protected void func_70037_a(NBTTagCompound compound) {
        }

        @Override
        protected void func_70014_b(NBTTagCompound compound) {
        }
    }
}
