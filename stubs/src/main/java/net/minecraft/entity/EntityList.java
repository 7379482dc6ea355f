// Stand-in for net.minecraft.entity.EntityList: entity types by id.
package net.minecraft.entity;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class EntityList {
    private EntityList() {}

    @Nullable
    public static ResourceLocation func_191301_a(Entity entity) {
        return func_191306_a(entity.getClass());
    }

    @Nullable
    public static ResourceLocation func_191306_a(Class<? extends Entity> type) {
        for (EntityEntry entry : ForgeRegistries.ENTITIES.getValuesCollection()) {
            if (entry.getEntityClass() == type) return entry.getRegistryName();
        }
        return null;
    }

    @Nullable
    public static Entity func_188429_b(ResourceLocation id, World world) {
        EntityEntry entry = ForgeRegistries.ENTITIES.getValue(id);
        return entry == null ? null : entry.newInstance(world);
    }
}
