// Stand-in for net.minecraftforge.registries.IForgeRegistryEntry: something with a registry id.
package net.minecraftforge.registries;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;

public interface IForgeRegistryEntry<V> {
    V setRegistryName(ResourceLocation name);

    @Nullable
    ResourceLocation getRegistryName();

    Class<V> getRegistryType();

    @SuppressWarnings("unchecked")
    class Impl<T extends IForgeRegistryEntry<T>> implements IForgeRegistryEntry<T> {
        private ResourceLocation registryName;

        @Override
        public final T setRegistryName(ResourceLocation name) {
            if (registryName != null) throw new IllegalStateException("Attempted to set registry name with existing registry name! New: " + name + " Old: " + registryName);
            this.registryName = name;
            return (T) this;
        }

        /**
         * Takes the name as given with no mod prefix added, unlike Forge's Impl, which first
         * prefixes a name lacking one with the active mod's id.
         */
        public final T setRegistryName(String name) {
            return setRegistryName(new ResourceLocation(name));
        }

        public final T setRegistryName(String namespace, String path) {
            return setRegistryName(new ResourceLocation(namespace, path));
        }

        @Nullable
        @Override
        public final ResourceLocation getRegistryName() {
            return registryName;
        }

        @Override
        public Class<T> getRegistryType() {
            Class<?> type = getClass();
            while (type.getSuperclass() != Impl.class) type = type.getSuperclass();
            return (Class<T>) type;
        }
    }
}
