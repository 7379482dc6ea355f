// Stand-in for net.minecraft.client.resources.IReloadableResourceManager: a resource manager with reload listeners.
package net.minecraft.client.resources;

public interface IReloadableResourceManager extends IResourceManager {
    /** Keeps the listener for every reload and runs it once now. */
    void func_110542_a(IResourceManagerReloadListener listener);
}
