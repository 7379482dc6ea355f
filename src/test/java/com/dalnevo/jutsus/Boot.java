package com.dalnevo.jutsus;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraftforge.fml.standin.Launcher;

/** Test helper: starts the mod from the stand-in loader over console commands and returns its output lines. */
public final class Boot {
    private Boot() {}

    public static List<String> run(String commands, String... args) {
        try {
            File config = Files.createTempDirectory("nja-config").toFile();
            return run(config, commands, args);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static List<String> run(File configDir, String commands, String... args) {
        List<String> all = new ArrayList<String>(Arrays.asList(args));
        all.add("--config-dir");
        all.add(configDir.getPath());
        try {
            String output = Launcher.run(all.toArray(new String[0]), commands);
            return Arrays.asList(output.split("\\R"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A static field of the last game started, read in that game's own class loader. */
    public static Object field(String className, String fieldName) {
        try {
            return Launcher.lastLoader().loadClass(className).getField(fieldName).get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The lines that start with the given word, without the word. */
    public static List<String> lines(List<String> output, String kind) {
        return output.stream().filter(l -> l.startsWith(kind + ": ")).map(l -> l.substring(kind.length() + 2))
                .collect(Collectors.toList());
    }

    public static boolean has(List<String> output, String kind, String text) {
        return lines(output, kind).stream().anyMatch(l -> l.contains(text));
    }
}
