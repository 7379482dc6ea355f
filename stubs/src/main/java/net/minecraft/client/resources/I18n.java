// Stand-in for net.minecraft.client.resources.I18n: translates a key through the client locale.
package net.minecraft.client.resources;

public class I18n {
    private static Locale field_135054_a = new Locale();

    public static String func_135052_a(String key, Object... args) {
        return field_135054_a.translate(key, args);
    }
}
