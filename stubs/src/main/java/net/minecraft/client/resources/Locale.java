// Stand-in for net.minecraft.client.resources.Locale: the client's translation table (key to format string).
package net.minecraft.client.resources;

import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public class Locale {
    final Map<String, String> field_135032_a = new HashMap<String, String>();

    /** The key's text formatted with the arguments; the key itself when unknown. */
    String translate(String key, Object[] args) {
        String text = field_135032_a.getOrDefault(key, key);
        try {
            return String.format(text, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + text;
        }
    }
}
