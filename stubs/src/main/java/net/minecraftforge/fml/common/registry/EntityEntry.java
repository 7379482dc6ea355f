// Stand-in for net.minecraftforge.fml.common.registry.EntityEntry: a registered entity type.
package net.minecraftforge.fml.common.registry;

import java.lang.reflect.Constructor;

import net.minecraft.entity.Entity;
import net.minecraft.world.World;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class EntityEntry extends IForgeRegistryEntry.Impl<EntityEntry> {
    private final Class<? extends Entity> cls;
    private final String name;
    /**
     * Forge's EntityEntry holds no numeric id; here -1 means none was set.
     */
    private int numericId = -1;
    private Object owner;
    private int trackingRange;
    private int updateFrequency;
    private boolean sendsVelocityUpdates;

    public EntityEntry(Class<? extends Entity> cls, String name) {
        this.cls = cls;
        this.name = name;
    }

    public Class<? extends Entity> getEntityClass() {
        return cls;
    }

    public String getName() {
        return name;
    }

    /** The mod-local numeric id, the owning mod and the tracker values. */
    void setModData(int numericId, Object owner, int trackingRange, int updateFrequency, boolean sendsVelocityUpdates) {
        this.numericId = numericId;
        this.owner = owner;
        this.trackingRange = trackingRange;
        this.updateFrequency = updateFrequency;
        this.sendsVelocityUpdates = sendsVelocityUpdates;
    }

    int numericId() {
        return numericId;
    }

    public Entity newInstance(World world) {
        try {
            Constructor<? extends Entity> constructor = cls.getConstructor(World.class);
            return constructor.newInstance(world);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + cls, e);
        }
    }
}
