// Stand-in for net.minecraft.client.resources.IResourceManager (host stand-in, see README).
package net.minecraft.client.resources;

public interface IResourceManager {
}
