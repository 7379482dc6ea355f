// Stand-in for net.minecraft.client.gui.inventory.GuiContainer (host stand-in, see README).
package net.minecraft.client.gui.inventory;

public abstract class GuiContainer extends net.minecraft.client.gui.GuiScreen {
}
