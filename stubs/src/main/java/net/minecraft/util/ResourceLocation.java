// Stand-in for net.minecraft.util.ResourceLocation: a namespace:path id.
package net.minecraft.util;

import java.util.Locale;

public class ResourceLocation implements Comparable<ResourceLocation> {
    protected final String namespace;
    protected final String path;

    public ResourceLocation(String id) {
        int colon = id.indexOf(':');
        // Any text before the colon becomes the namespace here; Minecraft keeps it only when the
        // colon is past index 1, so there "a:stone" gives minecraft:stone.
        this.namespace = (colon > 0 ? id.substring(0, colon) : "minecraft").toLowerCase(Locale.ROOT);
        this.path = (colon >= 0 ? id.substring(colon + 1) : id).toLowerCase(Locale.ROOT);
    }

    public ResourceLocation(String namespace, String path) {
        this.namespace = (namespace == null || namespace.isEmpty() ? "minecraft" : namespace).toLowerCase(Locale.ROOT);
        this.path = path.toLowerCase(Locale.ROOT);
    }

    public String func_110623_a() {
        return path;
    }

    public String func_110624_b() {
        return namespace;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation && ((ResourceLocation) other).namespace.equals(namespace)
                && ((ResourceLocation) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation other) {
        int c = namespace.compareTo(other.namespace);
        return c != 0 ? c : path.compareTo(other.path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
