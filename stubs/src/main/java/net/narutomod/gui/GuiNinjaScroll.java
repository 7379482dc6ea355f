// Stand-in for net.narutomod.gui.GuiNinjaScroll (host stand-in, see README).
package net.narutomod.gui;

public class GuiNinjaScroll {
    public static class GuiContainerMod extends net.minecraft.inventory.Container {
    }
    public static class GuiWindow extends net.minecraft.client.gui.inventory.GuiContainer {
    }
}
