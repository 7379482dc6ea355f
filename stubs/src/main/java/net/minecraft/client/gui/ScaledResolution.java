// Stand-in for net.minecraft.client.gui.ScaledResolution (host stand-in, see README).
package net.minecraft.client.gui;

public class ScaledResolution {
}
