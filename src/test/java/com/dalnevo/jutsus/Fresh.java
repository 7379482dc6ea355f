/*
 * Gives tests a separate copy of the classes on the test class path. The constructor builds a
 * LaunchClassLoader over every class path entry, and type, call, get and set reach classes, public
 * static methods and public static fields only through that loader. A test that builds a new
 * instance for each case starts with static fields that earlier cases have not touched.
 */
package com.dalnevo.jutsus;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.launchwrapper.LaunchClassLoader;

/** Test helper: a fresh copy of the mod and the host in a class loader of its own, for static state. */
public final class Fresh {
    private final LaunchClassLoader loader;

    public Fresh() {
        List<URL> urls = new ArrayList<URL>();
        try {
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) urls.add(new File(entry).toURI().toURL());
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        loader = new LaunchClassLoader(urls.toArray(new URL[0]));
    }

    public Class<?> type(String name) {
        try {
            return loader.loadClass(name);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Calls a static method, matching by name and argument count. */
    public Object call(String className, String method, Object... args) {
        try {
            for (Method m : type(className).getMethods()) {
                // Takes the first match in getMethods order and invokes it with a null receiver,
                // so only static methods work, and overloads with equal parameter counts are not
                // told apart.
                if (m.getName().equals(method) && m.getParameterCount() == args.length) return m.invoke(null, args);
            }
        } catch (ReflectiveOperationException e) {
            // An InvocationTargetException carries the method's own exception as its cause. A
            // RuntimeException is rethrown unwrapped so the test sees it exactly as the method
            // threw it.
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new RuntimeException(e);
        }
        throw new IllegalArgumentException("no method " + method);
    }

    public Object get(String className, String field) {
        try {
            Field f = type(className).getField(field);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public void set(String className, String field, Object value) {
        try {
            // getField finds public fields only, and the null receiver limits get and set to
            // static fields.
            type(className).getField(field).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
