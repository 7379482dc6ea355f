// Stand-in for net.minecraft.util.text.translation.I18n: server-side translation through LanguageMap.
package net.minecraft.util.text.translation;

public class I18n {
    private I18n() {}

    public static String func_74838_a(String key) {
        return LanguageMap.getInstance().func_74805_b(key);
    }

    public static String func_74837_a(String key, Object... args) {
        return LanguageMap.getInstance().func_74803_a(key, args);
    }

    public static boolean func_94522_b(String key) {
        return LanguageMap.getInstance().func_94520_b(key);
    }
}
