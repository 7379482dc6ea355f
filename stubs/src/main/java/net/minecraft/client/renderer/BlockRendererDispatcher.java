// Stand-in for net.minecraft.client.renderer.BlockRendererDispatcher (host stand-in, see README).
package net.minecraft.client.renderer;

public class BlockRendererDispatcher {
}
