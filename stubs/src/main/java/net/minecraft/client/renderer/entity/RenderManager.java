// Stand-in for net.minecraft.client.renderer.entity.RenderManager (host stand-in, see README).
package net.minecraft.client.renderer.entity;

public class RenderManager {
}
