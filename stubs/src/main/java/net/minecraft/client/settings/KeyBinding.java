// Stand-in for net.minecraft.client.settings.KeyBinding: a named key that is held down or not and counts presses.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

public class KeyBinding {
    private static final List<KeyBinding> ALL = new ArrayList<KeyBinding>();

    private final String description;
    private final int keyCode;
    private final String category;
    private boolean pressed;
    private int pressTime;

    public KeyBinding(String description, int keyCode, String category) {
        this.description = description;
        this.keyCode = keyCode;
        this.category = category;
        ALL.add(this);
    }

    public boolean func_151470_d() {
        return pressed;
    }

    /** True once for each press not yet taken. */
    public boolean func_151468_f() {
        if (pressTime == 0) return false;
        --pressTime;
        return true;
    }

    public String func_151464_g() {
        return description;
    }

    /**
     * Host plumbing: holds down (or releases) every binding with this description, as a key press would;
     * going down counts one press. Returns how many bindings have that description.
     */
    public static int press(String description, boolean down) {
        int count = 0;
        for (KeyBinding binding : ALL) {
            if (!binding.description.equals(description)) continue;
            if (down && !binding.pressed) ++binding.pressTime;
            binding.pressed = down;
            ++count;
        }
        return count;
    }

    @Override
    public String toString() {
        return description + " (key " + keyCode + ", " + category + ")";
    }
}
