// Stand-in for net.minecraftforge.fml.common.registry.EntityEntryBuilder: builds an EntityEntry.
package net.minecraftforge.fml.common.registry;

import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;

public final class EntityEntryBuilder<E extends Entity> {
    private Class<? extends E> entityClass;
    private ResourceLocation id;
    private int network = -1;
    private String name;
    private int trackingRange;
    private int trackingUpdateFrequency;
    private boolean trackingVelocityUpdates;

    private EntityEntryBuilder() {
    }

    public static <E extends Entity> EntityEntryBuilder<E> create() {
        return new EntityEntryBuilder<E>();
    }

    @SuppressWarnings("unchecked")
    public <T extends E> EntityEntryBuilder<T> entity(Class<? extends T> entity) {
        this.entityClass = entity;
        return (EntityEntryBuilder<T>) this;
    }

    public EntityEntryBuilder<E> id(ResourceLocation id, int network) {
        this.id = id;
        this.network = network;
        return this;
    }

    public EntityEntryBuilder<E> name(String name) {
        this.name = name;
        return this;
    }

    public EntityEntryBuilder<E> tracker(int range, int updateFrequency, boolean sendVelocityUpdates) {
        this.trackingRange = range;
        this.trackingUpdateFrequency = updateFrequency;
        this.trackingVelocityUpdates = sendVelocityUpdates;
        return this;
    }

    public EntityEntry build() {
        EntityEntry entry = new EntityEntry(entityClass, name);
        entry.setRegistryName(id);
        // The owner is always null, where Forge's builder records the active mod container.
        entry.setModData(network, null, trackingRange, trackingUpdateFrequency, trackingVelocityUpdates);
        return entry;
    }
}
