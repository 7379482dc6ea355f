// Stand-in for net.minecraft.client.gui.GuiScreen (host stand-in, see README).
package net.minecraft.client.gui;

public class GuiScreen extends Gui {
}
