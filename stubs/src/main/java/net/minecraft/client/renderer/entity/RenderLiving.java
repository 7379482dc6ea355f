// Stand-in for net.minecraft.client.renderer.entity.RenderLiving: a living-entity renderer with a model (not drawn).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ModelBase;
import net.minecraft.entity.EntityLiving;

public abstract class RenderLiving<T extends EntityLiving> extends Render<T> {
    private final ModelBase model;

    public RenderLiving(RenderManager manager, ModelBase model, float shadowSize) {
        super(manager);
        // The model is kept but never drawn, unlike in Minecraft.
        this.model = model;
        this.field_76989_e = shadowSize;
    }

    protected void func_77041_b(T entity, float partialTicks) {
    }
}
