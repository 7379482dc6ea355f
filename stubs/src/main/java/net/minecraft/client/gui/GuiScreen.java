// Stand-in for net.minecraft.client.gui.GuiScreen: a screen that knows the client and its font.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiScreen extends Gui {
    protected Minecraft field_146297_k;
    protected FontRenderer field_146289_q;

    public GuiScreen() {
        this.field_146297_k = Minecraft.func_71410_x();
        this.field_146289_q = field_146297_k.field_71466_p;
    }
}
