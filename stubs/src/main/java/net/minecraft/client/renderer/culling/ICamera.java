// Stand-in for net.minecraft.client.renderer.culling.ICamera (host stand-in, see README).
package net.minecraft.client.renderer.culling;

public interface ICamera {
}
