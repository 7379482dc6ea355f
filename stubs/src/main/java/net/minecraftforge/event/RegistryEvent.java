// Stand-in for net.minecraftforge.event.RegistryEvent: registry events, posted per registry type.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.eventhandler.GenericEvent;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.IForgeRegistryEntry;

public class RegistryEvent<T extends IForgeRegistryEntry<T>> extends GenericEvent<T> {
    RegistryEvent(Class<T> type) {
        super(type);
    }

    public static class Register<T extends IForgeRegistryEntry<T>> extends RegistryEvent<T> {
        private final IForgeRegistry<T> registry;

        public Register(IForgeRegistry<T> registry) {
            super(registry.getRegistrySuperType());
            this.registry = registry;
        }

        public IForgeRegistry<T> getRegistry() {
            return registry;
        }
    }

    /** Posted when a saved world names ids that no longer exist. */
    public static class MissingMappings<T extends IForgeRegistryEntry<T>> extends RegistryEvent<T> {
        private final List<Mapping<T>> mappings;

        public MissingMappings(Class<T> type, List<Mapping<T>> mappings) {
            super(type);
            this.mappings = new ArrayList<Mapping<T>>(mappings);
        }

        /**
         * Every mapping is returned, in a list that can be changed, while Forge's getMappings
         * gives only the active mod's ids as an immutable list.
         */
        public List<Mapping<T>> getMappings() {
            return mappings;
        }

        public static class Mapping<T extends IForgeRegistryEntry<T>> {
            public final ResourceLocation key;
            private String action = "DEFAULT";

            public Mapping(ResourceLocation key) {
                this.key = key;
            }

            public void ignore() {
                action = "IGNORE";
            }

            public String getAction() {
                return action;
            }
        }
    }
}
