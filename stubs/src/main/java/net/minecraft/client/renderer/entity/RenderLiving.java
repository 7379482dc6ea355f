// Stand-in for net.minecraft.client.renderer.entity.RenderLiving (host stand-in, see README).
package net.minecraft.client.renderer.entity;

public abstract class RenderLiving<T extends net.minecraft.entity.EntityLiving> extends Render<T> {
}
