// Stand-in for net.minecraft.client.renderer.entity.RenderManager: viewer position and entity renderers by class.
package net.minecraft.client.renderer.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.entity.Entity;

public class RenderManager {
    public double field_78730_l;
    public double field_78731_m;
    public double field_78728_n;

    final TextureManager textures;
    private final Map<Class<? extends Entity>, Render<?>> renderers = new LinkedHashMap<Class<? extends Entity>, Render<?>>();

    public RenderManager(TextureManager textures) {
        this.textures = textures;
    }

    /** Host plumbing: the renderer for entities of this class (replacing an earlier one). */
    public void register(Class<? extends Entity> entityClass, Render<?> render) {
        renderers.put(entityClass, render);
    }

    /** Host plumbing: every renderer by entity class, in registration order. */
    public Map<Class<? extends Entity>, Render<?>> renderers() {
        return Collections.unmodifiableMap(renderers);
    }
}
