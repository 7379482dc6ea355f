// Stand-in for net.minecraft.client.resources.IResource: one found resource file, open for reading.
package net.minecraft.client.resources;

import java.io.InputStream;

public interface IResource {
    InputStream func_110527_b();
}
