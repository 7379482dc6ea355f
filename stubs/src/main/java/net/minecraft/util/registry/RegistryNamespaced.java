// Stand-in for net.minecraft.util.registry.RegistryNamespaced: a map from ids to registered objects.
package net.minecraft.util.registry;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RegistryNamespaced<K, V> implements Iterable<V> {
    private final Map<K, V> objects = new LinkedHashMap<K, V>();

    public V func_82594_a(K key) {
        return objects.get(key);
    }

    public void func_82595_a(K key, V value) {
        // Null keys and values are stored here, while the game's registry rejects them.
        objects.put(key, value);
    }

    @Override
    public Iterator<V> iterator() {
        return objects.values().iterator();
    }
}
