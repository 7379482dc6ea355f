// Stand-in for net.minecraft.client.gui.Gui (host stand-in, see README).
package net.minecraft.client.gui;

public class Gui {
}
