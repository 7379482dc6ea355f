// Stand-in for net.minecraft.launchwrapper.LaunchClassLoader: loads the game and its mods in a class loader of
// their own and passes each net.narutomod class's bytes through the registered class transformers first.
package net.minecraft.launchwrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LaunchClassLoader extends URLClassLoader {
    private static final String[] SHARED = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.junit.", "org.opentest4j.",
            "org.apiguardian.", "net.minecraftforge.fml.standin.Launcher"};
    private final List<Object> transformers = new ArrayList<Object>();
    private final Set<String> loaded = Collections.synchronizedSet(new LinkedHashSet<String>());

    public LaunchClassLoader(URL[] sources) {
        super(sources, ClassLoader.getPlatformClassLoader());
    }

    /** Registers a transformer by class name; it is built inside this loader. */
    public void registerTransformer(String transformerClassName) {
        // A transformer that cannot be built throws here, while Launchwrapper's loader logs the
        // error and carries on.
        try {
            transformers.add(loadClass(transformerClassName).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create class transformer " + transformerClassName, e);
        }
    }

    public Set<String> getLoadedClassNames() {
        return loaded;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : SHARED) {
            if (name.startsWith(prefix)) return getClass().getClassLoader().loadClass(name);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> found = findLoadedClass(name);
            if (found == null) found = findClass(name);
            if (resolve) resolveClass(found);
            return found;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        String path = name.replace('.', '/') + ".class";
        URL url = findResource(path);
        if (url == null) throw new ClassNotFoundException(name);
        byte[] bytes;
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            bytes = out.toByteArray();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        // Only net.narutomod classes pass through the transformers, whereas Launchwrapper's loader
        // transforms every class outside its exclusion lists.
        if (name.startsWith("net.narutomod.")) bytes = transform(name, bytes);
        loaded.add(name);
        return defineClass(name, bytes, 0, bytes.length);
    }

    private byte[] transform(String name, byte[] bytes) {
        for (Object transformer : transformers) {
            try {
                Method method = transformer.getClass().getMethod("transform", String.class, String.class, byte[].class);
                byte[] result = (byte[]) method.invoke(transformer, name, name, bytes);
                // A null result keeps the earlier bytes, whereas Launchwrapper hands the null on
                // to the next transformer.
                if (result != null) bytes = result;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Class transformer " + transformer.getClass().getName() + " failed on " + name, e);
            }
        }
        return bytes;
    }
}
