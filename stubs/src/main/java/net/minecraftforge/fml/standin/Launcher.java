// Part of the host stand-in: the launcher (what Forge's launch does here). It builds a LaunchClassLoader over the
// class path, registers the coremods' class transformers named in jar manifests (FMLCorePlugin), and runs
// Game inside that loader: start the mod, then read console commands.
package net.minecraftforge.fml.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import net.minecraft.launchwrapper.LaunchClassLoader;

public final class Launcher {
    private static LaunchClassLoader lastLoader;

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        run(args, System.in, System.out);
    }

    /** Starts a fresh game with its own class loader; commands come from input, lines go to output. */
    public static void run(String[] args, InputStream input, PrintStream output) throws Exception {
        List<URL> urls = new ArrayList<URL>();
        List<String> plugins = new ArrayList<String>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            File file = new File(entry);
            urls.add(file.toURI().toURL());
            String plugin = corePlugin(file);
            if (plugin != null) plugins.add(plugin);
        }
        LaunchClassLoader loader = new LaunchClassLoader(urls.toArray(new URL[0]));
        lastLoader = loader;
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            // Before any coremod class is built, so the transformers' loggers write to the game's output too.
            System.setProperty("log4j2.loggerContextFactory", "net.minecraftforge.fml.standin.StandinLogging");
            for (String plugin : plugins) {
                Object instance = loader.loadClass(plugin).getDeclaredConstructor().newInstance();
                String[] transformers = (String[]) instance.getClass().getMethod("getASMTransformerClass").invoke(instance);
                if (transformers != null) {
                    for (String transformer : transformers) loader.registerTransformer(transformer);
                }
            }
            Class<?> game = loader.loadClass("net.minecraftforge.fml.standin.Game");
            game.getMethod("main", String[].class, InputStream.class, PrintStream.class).invoke(null, args, input, output);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) throw (Exception) cause;
            throw (Error) cause;
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    /** Runs a game over the given commands and returns everything it printed. */
    public static String run(String[] args, String commands) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true, "UTF-8");
        run(args, new ByteArrayInputStream(commands.getBytes(StandardCharsets.UTF_8)), out);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The loader of the last game started, so a caller can see which classes it loaded. */
    public static LaunchClassLoader lastLoader() {
        return lastLoader;
    }

    private static String corePlugin(File entry) throws IOException {
        Manifest manifest = null;
        if (entry.isDirectory()) {
            File file = new File(entry, "META-INF/MANIFEST.MF");
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    manifest = new Manifest(in);
                }
            }
        } else if (entry.isFile() && entry.getName().endsWith(".jar")) {
            try (JarFile jar = new JarFile(entry)) {
                manifest = jar.getManifest();
            }
        }
        return manifest == null ? null : manifest.getMainAttributes().getValue("FMLCorePlugin");
    }
}
