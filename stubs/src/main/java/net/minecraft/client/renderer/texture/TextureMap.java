// Stand-in for net.minecraft.client.renderer.texture.TextureMap (host stand-in, see README).
package net.minecraft.client.renderer.texture;

public class TextureMap {
}
