// Stand-in for net.minecraft.client.resources.IResourceManager: finds resource files by location.
package net.minecraft.client.resources;

import java.io.IOException;
import java.util.List;

import net.minecraft.util.ResourceLocation;

public interface IResourceManager {
    /** Every resource at the location; FileNotFoundException when there is none. */
    List<IResource> func_135056_b(ResourceLocation location) throws IOException;
}
