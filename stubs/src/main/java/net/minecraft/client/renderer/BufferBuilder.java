// Stand-in for net.minecraft.client.renderer.BufferBuilder (host stand-in, see README).
package net.minecraft.client.renderer;

public class BufferBuilder {
}
