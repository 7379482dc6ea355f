// Stand-in for net.minecraft.client.resources.IResource (host stand-in, see README).
package net.minecraft.client.resources;

public interface IResource {
}
