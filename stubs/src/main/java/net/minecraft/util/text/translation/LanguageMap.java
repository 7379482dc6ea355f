// Stand-in for net.minecraft.util.text.translation.LanguageMap: the server-side key=value language table.
package net.minecraft.util.text.translation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public class LanguageMap {
    private static final LanguageMap INSTANCE = new LanguageMap();
    /**
     * The table starts empty in this stub, while the game's table loads the built-in English
     * language file.
     */
    private final Map<String, String> languageList = new HashMap<String, String>();

    static LanguageMap getInstance() {
        return INSTANCE;
    }

    /** Reads key=value lines into the table; '#' lines and lines without a key are skipped. */
    public static void inject(InputStream input) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.charAt(0) == '#') continue;
                int separator = line.indexOf('=');
                if (separator <= 0) continue;
                // Values are stored as read in this stub; the game's parser also rewrites numeric
                // %d and %f placeholders to %s.
                INSTANCE.languageList.put(line.substring(0, separator), line.substring(separator + 1));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    synchronized String func_74805_b(String key) {
        String value = languageList.get(key);
        return value == null ? key : value;
    }

    synchronized String func_74803_a(String key, Object... args) {
        String value = func_74805_b(key);
        try {
            return String.format(value, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + value;
        }
    }

    synchronized boolean func_94520_b(String key) {
        return languageList.containsKey(key);
    }
}
