// Part of the host stand-in: the client resource manager (assets/<namespace>/<path> from the class path).
package net.minecraft.client;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.IResourceManagerReloadListener;
import net.minecraft.util.ResourceLocation;

final class ClassPathResourceManager implements IReloadableResourceManager {
    /** Every class path entry that has the file, in class path order; FileNotFoundException when none has. */
    @Override
    public List<IResource> func_135056_b(ResourceLocation location) throws IOException {
        String name = "assets/" + location.func_110624_b() + "/" + location.func_110623_a();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ClassPathResourceManager.class.getClassLoader();
        Enumeration<URL> urls = loader.getResources(name);
        List<IResource> found = new ArrayList<IResource>();
        while (urls.hasMoreElements()) {
            InputStream input = urls.nextElement().openStream();
            found.add(() -> input);
        }
        if (found.isEmpty()) throw new FileNotFoundException(location.toString());
        return found;
    }

    /** Runs the listener now; resources never reload here, so it is not kept. */
    @Override
    public void func_110542_a(IResourceManagerReloadListener listener) {
        listener.func_110549_a(this);
    }
}
