// Stand-in for net.minecraft.client.renderer.entity.RenderSnowball (host stand-in, see README).
package net.minecraft.client.renderer.entity;

public class RenderSnowball<T extends net.minecraft.entity.Entity> extends Render<T> {
}
