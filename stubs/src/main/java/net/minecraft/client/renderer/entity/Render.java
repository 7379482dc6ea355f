// Stand-in for net.minecraft.client.renderer.entity.Render: an entity renderer (frustum check, texture binding; not drawn).
package net.minecraft.client.renderer.entity;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;

public abstract class Render<T extends Entity> {
    protected final RenderManager field_76990_c;
    protected float field_76989_e;

    protected Render(RenderManager manager) {
        this.field_76990_c = manager;
    }

    /** Whether the entity is near enough to the camera and its grown box is in view. */
    public boolean func_177071_a(T entity, ICamera camera, double cameraX, double cameraY, double cameraZ) {
        AxisAlignedBB box = entity.func_184177_bl().func_186662_g(0.5D);
        double dx = entity.field_70165_t - cameraX;
        double dy = entity.field_70163_u - cameraY;
        double dz = entity.field_70161_v - cameraZ;
        return entity.func_70112_a(dx * dx + dy * dy + dz * dz)
                && (entity.field_70158_ak || camera.func_78546_a(box));
    }

    public void func_76986_a(T entity, double x, double y, double z, float entityYaw, float partialTicks) {
    }

    @Nullable
    protected abstract ResourceLocation func_110775_a(T entity);

    /** Binds the entity's texture; false when it has none. */
    protected boolean func_180548_c(T entity) {
        ResourceLocation texture = func_110775_a(entity);
        if (texture == null) return false;
        func_110776_a(texture);
        return true;
    }

    public void func_110776_a(ResourceLocation location) {
        field_76990_c.textures.func_110577_a(location);
    }
}
