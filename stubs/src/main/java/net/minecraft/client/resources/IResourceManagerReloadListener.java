// Stand-in for net.minecraft.client.resources.IResourceManagerReloadListener (host stand-in, see README).
package net.minecraft.client.resources;

public interface IResourceManagerReloadListener {
}
