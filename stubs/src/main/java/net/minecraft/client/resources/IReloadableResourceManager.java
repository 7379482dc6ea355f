// Stand-in for net.minecraft.client.resources.IReloadableResourceManager (host stand-in, see README).
package net.minecraft.client.resources;

public interface IReloadableResourceManager extends IResourceManager {
}
