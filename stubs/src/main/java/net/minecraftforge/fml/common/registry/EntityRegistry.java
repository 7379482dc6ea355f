// Stand-in for net.minecraftforge.fml.common.registry.EntityRegistry: registers a mod's entity type.
package net.minecraftforge.fml.common.registry;

import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

public class EntityRegistry {
    private EntityRegistry() {}

    public static void registerModEntity(ResourceLocation registryName, Class<? extends Entity> entityClass, String entityName,
            int id, Object mod, int trackingRange, int updateFrequency, boolean sendsVelocityUpdates) {
        EntityEntry entry = new EntityEntry(entityClass, entityName);
        entry.setRegistryName(registryName);
        // Stores the mod object itself, where Forge looks up its mod container.
        entry.setModData(id, mod, trackingRange, updateFrequency, sendsVelocityUpdates);
        ForgeRegistries.ENTITIES.register(entry);
    }
}
