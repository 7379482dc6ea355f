// Stand-in for net.minecraft.client.settings.GameSettings: the use-item key, all key bindings, the hide-GUI flag.
package net.minecraft.client.settings;

public class GameSettings {
    public KeyBinding field_74313_G = new KeyBinding("key.use", -99, "key.categories.gameplay");
    public KeyBinding[] field_74324_K = {field_74313_G};
    public boolean field_74319_N;
}
