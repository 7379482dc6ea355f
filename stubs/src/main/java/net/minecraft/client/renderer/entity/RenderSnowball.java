// Stand-in for net.minecraft.client.renderer.entity.RenderSnowball: shows an entity as an item (not drawn).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.entity.Entity;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;

/**
 * Never draws the item; Minecraft renders it as a sprite facing the camera.
 */
public class RenderSnowball<T extends Entity> extends Render<T> {
    private final Item item;
    private final RenderItem itemRenderer;

    public RenderSnowball(RenderManager manager, Item item, RenderItem itemRenderer) {
        super(manager);
        this.item = item;
        this.itemRenderer = itemRenderer;
    }

    @Override
    protected ResourceLocation func_110775_a(T entity) {
        return TextureMap.field_110575_b;
    }
}
