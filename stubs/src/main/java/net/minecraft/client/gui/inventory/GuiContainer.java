// Stand-in for net.minecraft.client.gui.inventory.GuiContainer: a 176x166 window over a container; draws nothing.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.inventory.Container;

public abstract class GuiContainer extends GuiScreen {
    private static final int WIDTH = 176;
    private static final int HEIGHT = 166;

    /** The container this window shows (the host launcher reaches it to press buttons). */
    public Container field_147002_h;
    protected int field_147003_i;
    protected int field_147009_r;

    public GuiContainer(Container container) {
        this.field_147002_h = container;
        ScaledResolution resolution = new ScaledResolution(field_146297_k);
        this.field_147003_i = (resolution.func_78326_a() - WIDTH) / 2;
        this.field_147009_r = (resolution.func_78328_b() - HEIGHT) / 2;
    }

    protected void func_146976_a(float partialTicks, int mouseX, int mouseY) {
    }

    protected void func_146979_b(int mouseX, int mouseY) {
    }
}
