// Stand-in for net.minecraft.client.renderer.vertex.DefaultVertexFormats (host stand-in, see README).
package net.minecraft.client.renderer.vertex;

public class DefaultVertexFormats {
}
