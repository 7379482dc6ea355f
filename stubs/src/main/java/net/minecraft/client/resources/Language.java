// Stand-in for net.minecraft.client.resources.Language: a language by its code, e.g. en_us.
package net.minecraft.client.resources;

public class Language {
    private final String code;

    Language(String code) {
        this.code = code;
    }

    public String func_135034_a() {
        return code;
    }
}
