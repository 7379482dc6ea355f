// Stand-in for net.minecraft.network.datasync.EntityDataManager: an entity's registered values by key;
// a changed value notifies the entity.
package net.minecraft.network.datasync;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.entity.Entity;

public class EntityDataManager {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final Entity entity;
    private final Map<Integer, Object> entries = new HashMap<Integer, Object>();

    public EntityDataManager(Entity entity) {
        this.entity = entity;
    }

    /** Every key gets an id of its own, so keys of different classes never clash. */
    public static <T> DataParameter<T> func_187226_a(Class<? extends Entity> owner, DataSerializer<T> serializer) {
        // Ids come from a single counter shared by all classes, with no upper bound, unlike
        // Minecraft, which numbers keys per class hierarchy and rejects ids above 254.
        return serializer.func_187161_a(NEXT_ID.getAndIncrement());
    }

    public <T> void func_187214_a(DataParameter<T> key, T value) {
        if (entries.containsKey(key.func_187155_a())) throw new IllegalArgumentException("Duplicate id value for " + key.func_187155_a() + "!");
        entries.put(key.func_187155_a(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T func_187225_a(DataParameter<T> key) {
        if (!entries.containsKey(key.func_187155_a())) throw new NullPointerException("Unregistered data parameter " + key.func_187155_a());
        return (T) entries.get(key.func_187155_a());
    }

    public <T> void func_187227_b(DataParameter<T> key, T value) {
        Object old = func_187225_a(key);
        if (old == null ? value != null : !old.equals(value)) {
            entries.put(key.func_187155_a(), value);
            entity.func_184206_a(key);
        }
    }

}
