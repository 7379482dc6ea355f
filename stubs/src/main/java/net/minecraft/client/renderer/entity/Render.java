// Stand-in for net.minecraft.client.renderer.entity.Render (host stand-in, see README).
package net.minecraft.client.renderer.entity;

public abstract class Render<T extends net.minecraft.entity.Entity> {
}
