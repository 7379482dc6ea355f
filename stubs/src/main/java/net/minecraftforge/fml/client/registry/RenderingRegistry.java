// Stand-in for net.minecraftforge.fml.client.registry.RenderingRegistry: renderer factories by entity class.
package net.minecraftforge.fml.client.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.Entity;

public class RenderingRegistry {
    private static final Map<Class<? extends Entity>, IRenderFactory<?>> FACTORIES =
            new LinkedHashMap<Class<? extends Entity>, IRenderFactory<?>>();
    private static RenderManager loaded;

    public static <T extends Entity> void registerEntityRenderingHandler(Class<T> entityClass,
            IRenderFactory<? super T> factory) {
        FACTORIES.put(entityClass, factory);
        if (loaded != null) loaded.register(entityClass, factory.createRenderFor(loaded));
    }

    /** Host plumbing: creates a renderer from every factory registered so far, and from later ones at once. */
    public static void loadEntityRenderers(RenderManager manager) {
        loaded = manager;
        for (Map.Entry<Class<? extends Entity>, IRenderFactory<?>> entry : FACTORIES.entrySet()) {
            manager.register(entry.getKey(), entry.getValue().createRenderFor(manager));
        }
    }
}
