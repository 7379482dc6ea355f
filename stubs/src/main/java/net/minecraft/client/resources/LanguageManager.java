// Stand-in for net.minecraft.client.resources.LanguageManager: the language the client runs in.
package net.minecraft.client.resources;

public class LanguageManager {
    private final Language current;

    public LanguageManager(String code) {
        this.current = new Language(code);
    }

    public Language func_135041_c() {
        return current;
    }
}
