// Stand-in for net.minecraft.client.renderer.OpenGlHelper (host stand-in, see README).
package net.minecraft.client.renderer;

public class OpenGlHelper {
}
