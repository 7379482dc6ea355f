// Stand-in for net.minecraft.client.gui.ScaledResolution: the display size divided by the automatic GUI scale.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {
    private final int scaledWidth;
    private final int scaledHeight;

    public ScaledResolution(Minecraft minecraft) {
        int width = minecraft.field_71443_c;
        int height = minecraft.field_71440_d;
        int scale = 1;
        // Always the automatic scale here; Minecraft also caps it by the GUI scale option.
        while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) {
            ++scale;
        }
        this.scaledWidth = (width + scale - 1) / scale;
        this.scaledHeight = (height + scale - 1) / scale;
    }

    public int func_78326_a() {
        return scaledWidth;
    }

    public int func_78328_b() {
        return scaledHeight;
    }
}
