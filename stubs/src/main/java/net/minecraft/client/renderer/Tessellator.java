// Stand-in for net.minecraft.client.renderer.Tessellator (host stand-in, see README).
package net.minecraft.client.renderer;

public class Tessellator {
}
